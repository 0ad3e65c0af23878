package com.galvonex.web.view;

/** Hears the web view scroll: offset is its new vertical scroll, then the view's own four values. */
public interface WebViewScrollListener {
    /**
     * l, t, oldl and oldt are the current and previous scroll x and y of the view.
     */
    void onScrollChanged(int offset, int l, int t, int oldl, int oldt);
}
