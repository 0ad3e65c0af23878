/*
 * Carries the four optional strings of a web screen from the intent to WebActivity. Fields are set
 * only through the Builder, and any of them may be null.
 */
package com.galvonex.web.ui;

import java.io.Serializable;

/** What the web screen opens: a page's url (and title), or a light app's appId with its urlParams. */
public class WebParams implements Serializable {
    private String url;
    private String title;
    private String appId;
    private String urlParams;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public static class Builder {
        /**
         * The builder fills this one instance and create returns it without a copy, so a setter
         * called after create changes the WebParams already handed out; use one builder per page.
         */
        private final WebParams params = new WebParams();

        public Builder url(String url) {
            params.url = url;
            return this;
        }

        public Builder title(String title) {
            params.title = title;
            return this;
        }

        public Builder appId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder urlParams(String urlParams) {
            params.urlParams = urlParams;
            return this;
        }

        public WebParams create() {
            return params;
        }
    }
}
