package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.result.HybridResult;
import com.galvonex.log.AppLogger;

/** Opens a hybrid app's page in its host once the page URL is known, with the path (a route) after it. */
public class HybridLoadCallback {
    /** Where the page is shown. */
    public interface Host {
        void loadUrl(String url);
    }

    private final Host host;
    private final String path;

    public HybridLoadCallback(Host host, String path) {
        this.host = host;
        this.path = path;
    }

    /**
     * The path is appended to the URL as given, e.g. "pages/index.html" plus "#/home" gives
     * "pages/index.html#/home".
     */
    public void onLoadSuccess(HybridResult result) {
        loadPage(result.getUrl());
    }

    /**
     * On failure nothing is loaded; the code and message are only logged.
     */
    public void onLoadFailed(int errCode, String errMsg, HybridResult result) {
        AppLogger.w("HybridLoadCallback", "load failed: " + errCode + " " + errMsg);
    }

    protected void loadPage(String url) {
        host.loadUrl(url + path);
    }
}
