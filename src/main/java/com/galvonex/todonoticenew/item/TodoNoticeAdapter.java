package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.data.TodoNoticeItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rows of the to-do list: title, content, an unread mark, and the row's buttons (approve on an
 * approval not yet dealt with, the item's own buttons, delete). In edit mode the rows that can be
 * approved show their tick.
 */
public class TodoNoticeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter owns this list, and getCount, getItem and getView all read it, so each change to
     * it is followed by notifyDataSetChanged, except in removeApproved.
     */
    private final List<TodoNoticeItem> items = new ArrayList<>();
    private TodoItemActionListener listener;
    private boolean editMode;

    public TodoNoticeAdapter(Context context, String appId, int todoType) {
        this.context = context;
    }

    public void setItemActionListener(TodoItemActionListener listener) {
        this.listener = listener;
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Adds the page in its order; an item already shown is not added twice. */
    public void appendItems(LinkedHashMap<String, TodoNoticeItem> page) {
        for (TodoNoticeItem item : page.values()) {
            // indexOf also scans the rows added earlier in this same loop, so an id repeated
            // inside one page is kept only once.
            if (indexOf(item.todosourceid) < 0) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void removeItem(String sourceId) {
        removeApproved(sourceId);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list view, so the change shows at the next notifyDataSetChanged, such as
     * the one removeItem sends after calling this.
     */
    public void removeApproved(String sourceId) {
        int index = indexOf(sourceId);
        if (index >= 0) {
            items.remove(index);
        }
    }

    private int indexOf(String sourceId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).todosourceid.equals(sourceId)) {
                return i;
            }
        }
        return -1;
    }

    public List<TodoNoticeItem> getCheckedItems() {
        List<TodoNoticeItem> checked = new ArrayList<>();
        for (TodoNoticeItem item : items) {
            if (item.checked) {
                checked.add(item);
            }
        }
        return checked;
    }

    public int getCheckedCount() {
        return getCheckedItems().size();
    }

    public int getSelectableCount() {
        int count = 0;
        for (TodoNoticeItem item : items) {
            if (item.isSelectable()) {
                count++;
            }
        }
        return count;
    }

    /** Leaving edit mode clears the ticks. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Only leaving edit mode clears the flags; entering it keeps whatever checked flags the
        // items already carry.
        if (!editMode) {
            for (TodoNoticeItem item : items) {
                item.checked = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** Null outside the items (the footer, an empty list). */
    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.todo_item_notice, parent, false);
        // position must be a row index, because unlike getItem this line has no range check.
        TodoNoticeItem item = items.get(position);
        ((TextView) view.findViewById(R.id.todo_item_tv_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.todo_item_tv_content)).setText(item.content);
        // A read value of 0 shows the unread mark, and any other value hides it.
        view.findViewById(R.id.todo_item_unread).setVisibility(item.read == 0 ? View.VISIBLE : View.GONE);
        CheckBox checkBox = view.findViewById(R.id.todo_item_cb);
        checkBox.setVisibility(editMode && item.isSelectable() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.checked);

        LinearLayout buttons = view.findViewById(R.id.todo_item_ly_buttons);
        // A recycled view still carries the buttons of the row it showed before, so without this
        // the buttons would pile up on each rebind.
        buttons.removeAllViews();
        if (item.isSelectable()) {
            // Buttons come in the order approve, the item's own buttons, then delete. For a
            // selectable item with two BtnParams the action codes are -1, 0, 1 and -2.
            addButton(buttons, context.getString(R.string.todo_item_approve), position, -1, null);
        }
        if (item.buttonInfo != null) {
            for (int i = 0; i < item.buttonInfo.btnParamList.size(); i++) {
                TodoNoticeItem.BtnParam param = item.buttonInfo.btnParamList.get(i);
                addButton(buttons, param.btnName, position, i, param.btnCode);
            }
        }
        addButton(buttons, context.getString(R.string.todo_item_delete), position, -2, null);
        return view;
    }

    private void addButton(LinearLayout buttons, String text, final int position, final int action, final String btnCode) {
        TextView button = (TextView) LayoutInflater.from(context).inflate(R.layout.todo_item_button, buttons, false);
        button.setText(text);
        // position, action and btnCode are captured when the row is bound, but listener is read at
        // click time, so a listener set after binding still gets the click.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemAction(position, action, btnCode);
            }
        });
        buttons.addView(button);
    }
}
