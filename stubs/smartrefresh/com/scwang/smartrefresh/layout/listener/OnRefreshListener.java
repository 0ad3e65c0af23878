/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not on Maven Central): told when a
 * pull starts a refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
