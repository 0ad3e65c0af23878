/*
 * handle parses the share data with Gson on the calling thread, then posts the listener call and
 * the reply to MelvenixApplication.handler. controller must be a TopTextShareListener. The reply
 * carries no data.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.common.ResponseSender;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.TopTextShareListener;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeContext;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudhubOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;
import com.google.gson.Gson;
import com.melvenix.android.config.MelvenixApplication;

/**
 * The page asks for the share card of a greeting ({"text": [lines], "imageUrl": …, "shareType": …});
 * the host's TopTextShareListener shows it on the main looper.
 */
public class TopTextShareOperation extends CloudhubOperation {
    @Override
    public void handle(final JsWebView webView, String webMethod, final String functionName, final String callbackId,
                       String data, Activity activity, BridgeContext context, final Object controller) {
        // Null data parses as {}, so every field stays null; {"text":["Hi","All"]} gives two lines
        // and a null imageUrl. Malformed JSON throws here before anything is posted.
        final TopTextShareData shareData = new Gson().fromJson(data == null ? "{}" : data, TopTextShareData.class);
        MelvenixApplication.handler.post(new Runnable() {
            @Override
            public void run() {
                ((TopTextShareListener) controller).onShare(shareData);
                // The success reply goes out after onShare returns.
                ResponseSender.getInstance().sendResponse(webView, functionName, callbackId, buildResult(true, null, null, null));
            }
        });
    }
}
