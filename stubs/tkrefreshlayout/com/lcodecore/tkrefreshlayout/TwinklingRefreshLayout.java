/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which Maven Central does not
 * serve: a layout around a list that asks its listener to load more when the list is scrolled to
 * its end (or startLoadMore is called) and load-more is on, until finishLoadmore. No pull-down
 * refresh, no animation.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TwinklingRefreshLayout extends RelativeLayout {
    private boolean enableLoadmore = true;
    private boolean loading;
    private RefreshListenerAdapter listener;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            getChildAt(0).setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y != oldY && !v.canScrollVertically(1)) {
                    startLoadMore();
                }
            });
        }
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void startLoadMore() {
        if (enableLoadmore && !loading && listener != null) {
            loading = true;
            listener.onLoadMore(this);
        }
    }

    public void finishLoadmore() {
        loading = false;
    }
}
