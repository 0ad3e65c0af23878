/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not on Maven Central): the layout's
 * interface as its refresh listener gets it (1.0.5 form).
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends the refresh after delayed ms: the header goes back up. */
    RefreshLayout finishRefresh(int delayed, boolean success);
}
