package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.result;

/** A hybrid app's resolved page URL. */
public class HybridResult {
    /**
     * Passed on as given; HybridLoadCallback appends its path to it.
     */
    private final String url;

    public HybridResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
