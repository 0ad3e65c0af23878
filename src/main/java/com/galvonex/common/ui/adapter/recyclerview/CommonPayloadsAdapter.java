/*
 * Builds a MultiItemTypeAdapter with a single delegate that takes every item. Full binds go
 * through that delegate to the subclass's three-argument convert, and payload binds skip it.
 */
package com.galvonex.common.ui.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Adapter with one row layout. A bind with payloads goes to the four-argument convert (a partial
 * update), any other to the three-argument one; every bind then reaches onItemViewBound.
 */
public abstract class CommonPayloadsAdapter<T> extends MultiItemTypeAdapter<T> {
    public CommonPayloadsAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        // Because the delegate accepts every item, getItemViewType is always 0 and every row
        // inflates layoutId.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonPayloadsAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    /**
     * Does nothing by default; a subclass that posts payloads with notifyItemChanged(position,
     * payload) overrides it to update only what changed.
     */
    protected void convert(ViewHolder holder, T t, int position, List<Object> payloads) {
    }

    protected void onItemViewBound(ViewHolder holder, View itemView) {
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView calls this overload for every bind. An empty payload list takes the full
        // path, which ends in the three-argument convert.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position);
        } else {
            convert(holder, mDatas.get(position), position, payloads);
        }
        // Runs after either path, so the hook sees every bind, full or partial.
        onItemViewBound(holder, holder.itemView);
    }
}
