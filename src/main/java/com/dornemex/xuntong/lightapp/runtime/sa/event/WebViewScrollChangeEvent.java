/*
 * Default handling only; the page receives the params serialized by Gson, or {}.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "webViewScrollChange" event. */
public class WebViewScrollChangeEvent extends JsEventHandler {
    public WebViewScrollChangeEvent() {
        super("webViewScrollChange");
    }
}
