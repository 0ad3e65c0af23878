package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeContext;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ResultBuilder;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;

import org.json.JSONObject;

/**
 * One "cloudhub://" bridge call, made anew for each call; controller is the listener its host
 * registered for the operation's class (or null).
 */
public abstract class CloudhubOperation {
    /**
     * webView, functionName and callbackId say where the reply goes. data is the call's JSON text
     * and may be null.
     */
    public abstract void handle(JsWebView webView, String webMethod, String functionName, String callbackId,
                                String data, Activity activity, BridgeContext context, Object controller);

    /**
     * Builds the page's reply object from success, error, errorCode and data.
     */
    public static JSONObject buildResult(boolean success, String error, String errorCode, Object data) {
        return ResultBuilder.build(success, error, errorCode, data);
    }
}
