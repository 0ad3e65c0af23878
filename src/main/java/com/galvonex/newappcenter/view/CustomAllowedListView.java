/*
 * Lists the persons and then the departments allowed to see an app, one row each. There is also a
 * change action whose click the host supplies. setData rebuilds all rows from an
 * AppPermissionEntity. Rows built while edit mode is on remove themselves from the layout when
 * tapped.
 */
package com.galvonex.newappcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.appcenter.R;
import com.galvonex.newappcenter.data.AppPermissionEntity;

import java.util.ArrayList;
import java.util.List;

/** The persons and departments allowed to see an app, one row each, and a "change" action. */
public class CustomAllowedListView extends LinearLayout {
    private final LinearLayout items;
    private final TextView change;
    /**
     * Read only inside setData, so setEditMode must come before setData to affect the rows.
     */
    private boolean editMode;

    public CustomAllowedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.m_appcenter_view_allowed_list, this);
        items = findViewById(R.id.ll_allowed_items);
        change = findViewById(R.id.tv_scope_custom_change);
    }

    /** In edit mode a tap on a row takes it out of the list. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOnChangeClickListener(View.OnClickListener listener) {
        change.setOnClickListener(listener);
    }

    public void setData(AppPermissionEntity permission) {
        // Old rows are cleared first, so repeated calls replace the list instead of adding to it.
        items.removeAllViews();
        // Copied into a new list, so adding the departments leaves the entity's persons list
        // unchanged.
        List<AppPermissionEntity.Item> allowed = new ArrayList<>(permission.getPersons());
        allowed.addAll(permission.getDepts());
        for (AppPermissionEntity.Item item : allowed) {
            TextView row = (TextView) inflate(getContext(), R.layout.m_appcenter_item_allowed, null);
            row.setText(item.name);
            if (editMode) {
                // The tapped row is taken out of the layout only; the entity passed to setData
                // still holds the item.
                row.setOnClickListener(items::removeView);
            }
            items.addView(row);
        }
    }
}
