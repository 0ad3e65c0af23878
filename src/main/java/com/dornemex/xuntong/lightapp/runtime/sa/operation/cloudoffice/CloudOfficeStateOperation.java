/*
 * handle reads the enable flag before posting anything, so bad data gets a failure reply without
 * the listener being called. The listener call and the success reply run together in one Runnable
 * on MelvenixApplication.handler. The reply is sent only after the listener's call returns.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.common.ResponseSender;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.CloudOfficeStateListener;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeContext;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudhubOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;
import com.melvenix.android.config.MelvenixApplication;

import org.json.JSONObject;

/**
 * The page tells whether cloud office is usable ({"enable": true|false}); the host's
 * CloudOfficeStateListener hears it on the main looper, and the page gets a success reply.
 */
public class CloudOfficeStateOperation extends CloudhubOperation {
    @Override
    public void handle(final JsWebView webView, String webMethod, final String functionName, final String callbackId,
                       String data, Activity activity, BridgeContext context, final Object controller) {
        final boolean enable;
        try {
            // Null data, a missing key or a non-boolean value throws here; org.json's getBoolean
            // also takes the strings "true" and "false".
            enable = new JSONObject(data).getBoolean("enable");
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null"; the error code is "1" and
            // there is no data.
            ResponseSender.getInstance().sendResponse(webView, functionName, callbackId, buildResult(false, String.valueOf(e.getMessage()), "1", null));
            return;
        }
        MelvenixApplication.handler.post(new Runnable() {
            @Override
            public void run() {
                // controller must be a CloudOfficeStateListener; true calls onEnabled and false
                // calls onDisabled.
                if (enable) {
                    ((CloudOfficeStateListener) controller).onEnabled();
                } else {
                    ((CloudOfficeStateListener) controller).onDisabled();
                }
                ResponseSender.getInstance().sendResponse(webView, functionName, callbackId, buildResult(true, null, null, null));
            }
        });
    }
}
