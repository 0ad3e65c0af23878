/*
 * A full-width drop-down list of filter choices shown in a PopupWindow. The constructor copies the
 * given choices into its own list, which a BaseAdapter draws with the selected one in the theme
 * colour; updateData replaces that list and redraws. A tap reports the row's position and tagId to
 * the listener, then dismisses the popup.
 */
package com.galvonex.todonoticenew.category;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvonex.module.todo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the filter's choices, the chosen one highlighted. A tap hands the choice to
 * the listener and closes the list.
 */
public class AppFilterPopup extends PopupWindow {
    /**
     * Receives the tapped row's position in the shown list and its tagId.
     */
    public interface TodoCategoryItemListener {
        void onCategorySelected(int position, String tagId);
    }

    private final Context context;
    private final List<CategoryItem> items = new ArrayList<>();
    private final BaseAdapter adapter;

    public AppFilterPopup(Context context, List<CategoryItem> list, final TodoCategoryItemListener listener) {
        super(context);
        this.context = context;
        // A null list gives an empty popup.
        if (list != null) {
            items.addAll(list);
        }
        ListView listView = new ListView(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, and the item layout's root must be a TextView for the cast.
                TextView view = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(AppFilterPopup.this.context).inflate(R.layout.todo_popup_item, parent, false));
                CategoryItem item = items.get(position);
                view.setText(item.getTagName());
                // The theme colour marks the selected choice; all others use the normal text
                // colour.
                view.setTextColor(ContextCompat.getColor(AppFilterPopup.this.context, item.isSelect() ? R.color.theme_fc18 : R.color.fc1));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onCategorySelected(position, items.get(position).getTagId());
            // Closed after the listener has run.
            dismiss();
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, android.R.color.white)));
        // Focusable and outside-touchable, so a touch outside the list dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Replaces the choices in place, so the adapter, and the popup if open, show the new list.
     */
    public void updateData(List<CategoryItem> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
