package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

import com.dornemex.xuntong.lightapp.runtime.sa.common.ResponseSender;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ResultBuilder;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;

import org.json.JSONObject;

/**
 * The reply to one bridge call. An async reply is sent by the operation itself (onSuccess,
 * onFail or sendResult); any other is sent when execute returns. Only the first send reaches the
 * page.
 */
public class BridgeResponse {
    private final JsWebView webView;
    private final String functionName;
    private final String callbackId;
    /**
     * When set, the operation must send the reply itself; nothing else will.
     */
    private boolean async;
    /**
     * Starts true, so an execute that sets nothing replies with success.
     */
    private boolean success = true;
    private String error;
    private JSONObject data;
    private boolean sent;

    public BridgeResponse(JsWebView webView, String functionName, String callbackId) {
        this.webView = webView;
        this.functionName = functionName;
        this.callbackId = callbackId;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /** Marks the call failed; the caller sends. */
    public void fail(String error) {
        success = false;
        this.error = error;
    }

    /**
     * Marks the failure, then sends. Only the first send counts, so a later onSuccess is dropped.
     */
    public void onFail(String error) {
        fail(error);
        sendResult();
    }

    public void onSuccess(JSONObject data) {
        success = true;
        this.data = data;
        sendResult();
    }

    /**
     * synchronized around the sent flag, so two threads sending at once still give exactly one
     * reply.
     */
    public synchronized void sendResult() {
        if (sent) {
            return;
        }
        sent = true;
        // Always sent in the xuntong form (handleMessageFromXT), with an empty third field.
        ResponseSender.getInstance().sendResponse(webView, functionName, callbackId,
                ResultBuilder.build(success, error, "", data), true);
    }
}
