package com.dornemex.xuntong.lightapp.runtime.page;

/** Hears a web view's page loads. */
public interface PageLoadListener {
    void onHistoryUpdated(String url);

    void onPageStarted(String url);

    void onPageFinished(String url);
}
