/*
 * Wraps a refresh layout and a TransferHostAdapter. The constructor turns load-more off and routes
 * the layout's load-more gesture to a listener set later. Each new page swaps the adapter's items,
 * dispatches the diff, and turns load-more on or off by hasMore.
 */
package com.zennoria.meeting.call.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zennoria.meeting.call.ui.transfer.TransferHostAdapter;

import java.util.List;

/** Puts pages into a list adapter and asks for the next page while more follow. */
public class LoadMoreAssist {
    private final TwinklingRefreshLayout refreshLayout;
    private final TransferHostAdapter adapter;
    private Runnable loadMoreListener;

    public LoadMoreAssist(TwinklingRefreshLayout refreshLayout, TransferHostAdapter adapter) {
        this.refreshLayout = refreshLayout;
        this.adapter = adapter;
        // Load-more stays off until the first page reports that more follow.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout layout) {
                if (loadMoreListener != null) {
                    loadMoreListener.run();
                }
            }
        });
    }

    public void notifyDataChanged(DiffUtil.DiffResult diff, List<?> list, boolean hasMore) {
        // Items are set before the diff is dispatched, so the notified positions already point
        // into the new list.
        adapter.setItems(list);
        diff.dispatchUpdatesTo(adapter);
        refreshLayout.setEnableLoadmore(hasMore);
    }

    public void finishLoading() {
        refreshLayout.finishLoadmore();
    }

    public void setOnLoadMoreListener(Runnable listener) {
        loadMoreListener = listener;
    }
}
