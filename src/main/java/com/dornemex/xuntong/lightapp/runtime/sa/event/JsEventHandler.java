package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;
import com.galvonex.request.IProguardKeeper;
import com.google.gson.Gson;

/** Tells the page of one native event: CloudHubJSBridge.trigger('name', params as JSON). */
public abstract class JsEventHandler {
    private final String name;

    protected JsEventHandler(String name) {
        this.name = name;
    }

    public void handle(JsWebView webView, IProguardKeeper params) throws Exception {
        trigger(webView, name, params);
    }

    /** Fires the named event in the page with the data as JSON, {} for none. */
    public static void trigger(JsWebView webView, String name, Object data) {
        // Null data sends {}, so the page's handler always gets an object.
        String json = data == null ? "{}" : new Gson().toJson(data);
        // For example, name "appear" with no data runs CloudHubJSBridge.trigger('appear', {}). The
        // script's result is not awaited.
        webView.evaluateJavascript("CloudHubJSBridge.trigger('" + name + "', " + json + ")", null);
    }
}
