package com.galvonex.web.client;

import com.dornemex.xuntong.lightapp.runtime.page.PageLoadListener;
import com.galvonex.web.util.UrlParser;

/** What a web view client is told by its host. */
public interface WebViewClientCallbacks {
    void setAppId(String appId);

    void setPageListener(PageLoadListener pageListener);

    /**
     * Gives the client the parser that takes the page's bridge URLs.
     */
    void setUrlParser(UrlParser urlParser);
}
