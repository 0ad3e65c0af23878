/*
 * Holds one footer view and its state. setState is the only way to change the state, and it
 * rewrites the text each time: Loading and TheEnd get their strings and Idle gets empty text.
 */
package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvonex.module.todo.R;

/** The list's last row: tells that the next page loads, or that none follows. */
public class TodoNoticeItemFooter {
    public enum State {
        Idle, Loading, TheEnd
    }

    private final View view;
    private final TextView textView;
    private State state = State.Idle;

    public TodoNoticeItemFooter(Context context) {
        // Inflated with no parent, so layout attributes on the XML root are not applied; the view
        // is built once here and handed out by getView.
        view = LayoutInflater.from(context).inflate(R.layout.todo_item_footer, null);
        textView = view.findViewById(R.id.todo_footer_tv);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        if (state == State.Loading) {
            textView.setText(R.string.todo_footer_loading);
        } else if (state == State.TheEnd) {
            textView.setText(R.string.todo_footer_the_end);
        } else {
            textView.setText("");
        }
    }
}
