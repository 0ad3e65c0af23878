/*
 * handle asks the controller, which must be a PaddingTopProvider, for the value and replies with
 * it. Both steps run in one Runnable on MelvenixApplication.handler, and the call's data is not
 * read.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.layout;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.provider.PaddingTopProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.common.ResponseSender;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeContext;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudhubOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;
import com.melvenix.android.config.MelvenixApplication;

import org.json.JSONException;
import org.json.JSONObject;

/** The page asks how much blank space (dp) to keep at its top: {"paddingTop": n} from the host's PaddingTopProvider. */
public class PaddingTopOperation extends CloudhubOperation {
    @Override
    public void handle(final JsWebView webView, String webMethod, final String functionName, final String callbackId,
                       String data, Activity activity, BridgeContext context, final Object controller) {
        MelvenixApplication.handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    // The provider's value goes in as a number under the key the page reads.
                    result.put("paddingTop", ((PaddingTopProvider) controller).getPaddingTop());
                } catch (JSONException e) {
                    // a plain key and an int
                }
                // The object becomes the reply's data: a provider returning 24 sends
                // {"paddingTop":24} with success true.
                ResponseSender.getInstance().sendResponse(webView, functionName, callbackId, buildResult(true, null, null, result));
            }
        });
    }
}
