package com.dornemex.xuntong.lightapp.runtime.sa.model;

/** A bridge call as the host received it, before its URL is parsed. */
public class BridgeRequest {
    /**
     * The URL as it was received, unparsed.
     */
    private final String pageUrl;

    public BridgeRequest(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
