/*
 * Turns a bridge reply into a JavaScript call and runs it in the page's web view on the main
 * looper. It runs directly when already on that looper and is otherwise posted through a
 * main-looper handler.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;

import org.json.JSONObject;

/**
 * Sends a bridge reply into the page, on the main thread: CloudHubJSBridge.callback(cid, json)
 * for "cloudhub://" calls, XuntongJSBridge.handleMessageFromXT(cid, json) for "xuntong:" calls.
 */
public class ResponseSender {
    private static final ResponseSender INSTANCE = new ResponseSender();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ResponseSender getInstance() {
        return INSTANCE;
    }

    public void sendResponse(JsWebView webView, String functionName, String callbackId, JSONObject result) {
        // The four-argument form uses the cloudhub callback.
        sendResponse(webView, functionName, callbackId, result, false);
    }

    public void sendResponse(final JsWebView webView, String functionName, String callbackId, JSONObject result, boolean xuntong) {
        if (webView == null) {
            return;
        }
        // Both arguments are passed as quoted JSON strings. For example, callbackId "7" and result
        // {"a":1} give CloudHubJSBridge.callback("7","{\"a\":1}"), and a null result becomes the
        // string "null".
        final String script = (xuntong ? "XuntongJSBridge.handleMessageFromXT(" : "CloudHubJSBridge.callback(")
                + JSONObject.quote(callbackId) + "," + JSONObject.quote(String.valueOf(result)) + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            main.post(() -> webView.evaluateJavascript(script, null));
        }
    }
}
