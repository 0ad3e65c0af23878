package com.galvonex.im.chat.adapter.data;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the message row holders. The adapter hands each row the list's display config and the
 * row's item helper; the defaults let a holder bind on its own.
 */
public class ContentHolder extends RecyclerView.ViewHolder {
    /**
     * This default has a null listener, so binding through it clears the content view's long
     * press.
     */
    private ContentItemHelper itemHelper = new ContentItemHelper(null);
    private final RowModel rowModel;
    private DisplayConfig displayConfig;

    public ContentHolder(View itemView) {
        super(itemView);
        rowModel = new RowModel(itemView);
        // The holder uses its own config, starting at the screen width, until the adapter sets the
        // shared one.
        displayConfig = new DisplayConfig(itemView.getContext());
    }

    public ContentItemHelper getItemHelper() {
        return itemHelper;
    }

    public void setItemHelper(ContentItemHelper itemHelper) {
        this.itemHelper = itemHelper;
    }

    public RowModel getRowModel() {
        return rowModel;
    }

    public DisplayConfig getDisplayConfig() {
        return displayConfig;
    }

    public void setDisplayConfig(DisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }
}
