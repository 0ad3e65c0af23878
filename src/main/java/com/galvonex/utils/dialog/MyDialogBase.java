package com.galvonex.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.TLEDU.yzj.R;

/**
 * The app's dialog (layout dialog_common): title, message, optional input, left and right
 * buttons. A button click calls its listener, then dismisses; with the input shown, the clicked
 * button's tag is the entered text.
 */
public class MyDialogBase extends Dialog {
    private final EditText input;

    public MyDialogBase(Context context) {
        super(context);
        // Must come before setContentView. Android throws when a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        input = findViewById(R.id.et_input);
    }

    /** An empty title or message is hidden. */
    public void setTexts(String title, String message) {
        showText(R.id.tv_title, title);
        showText(R.id.tv_message, message);
    }

    public void setInput(String hint, String text) {
        input.setVisibility(View.VISIBLE);
        input.setHint(hint);
        input.setText(text);
    }

    /** A button with no text is hidden. */
    public void setButton(int buttonId, String text, final OnDialogBtnClick listener) {
        // Calling this again for the same button replaces its listener.
        showText(buttonId, text);
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is read at click time. The tag is set before the listener runs, so
                // the listener reads it with v.getTag().
                if (input.getVisibility() == View.VISIBLE) {
                    v.setTag(input.getText().toString());
                }
                if (listener != null) {
                    listener.onBtnClick(v);
                }
                // dismiss runs after the listener, even with no listener. No cancel listener is
                // called.
                dismiss();
            }
        });
    }

    private void showText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        // Both null and "" hide the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public interface OnDialogBtnClick {
        void onBtnClick(View v);
    }
}
