/*
 * Holds the url and appId of a mini app in a builder whose package-private fields
 * MiniAppActivity.start reads directly.
 */
package com.galvonex.web.miniapp;

/** What a mini app is opened with. */
public class MiniAppParams {
    public static class Builder {
        String url;
        String appId;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }
    }
}
