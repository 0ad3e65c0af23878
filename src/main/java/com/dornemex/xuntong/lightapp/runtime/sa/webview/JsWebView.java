package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.webkit.ValueCallback;

/** A web view the bridge can run script in. */
public interface JsWebView {
    /**
     * resultCallback receives the script's result as a string.
     */
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
