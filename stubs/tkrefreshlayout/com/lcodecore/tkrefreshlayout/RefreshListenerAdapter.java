/*
 * Stand-in for TwinklingRefreshLayout (com.lcodecore:tkrefreshlayout), which Maven Central does not
 * serve: the listener of a refresh layout, with only the calls the app makes.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
