package com.dornemex.xuntong.lightapp.runtime.sa.model;

import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHost;

/** The page a bridge call comes from: its light app, its URL and the host of its web view. */
public class BridgeContext {
    private final String appId;
    private final String url;
    /**
     * Operations that are ActivityResultHandlers register here for the next result. May be null,
     * in which case XuntongOperation skips that step.
     */
    private final ActivityResultHost resultHost;

    public BridgeContext(String appId, String url, ActivityResultHost resultHost) {
        this.appId = appId;
        this.url = url;
        this.resultHost = resultHost;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public ActivityResultHost getResultHost() {
        return resultHost;
    }
}
