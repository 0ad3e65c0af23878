package com.galvonex.common.ui.adapter.recyclerview.base;

/** One kind of row of a MultiItemTypeAdapter: its layout, which items it shows, how it binds. */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    /**
     * Delegates are asked in adding order; the first to return true shows the item.
     */
    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
