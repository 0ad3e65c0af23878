/*
 * Concrete web view client that adds a third interception stage and page-load error notification
 * to the base client. Requests that neither the app nor the common interceptor handles are passed
 * to a HybridResourceInterceptor, which uses the HybridBridge set on this client. Errors first go
 * through the base reporting, then reach the WebErrorListener only for main-document network
 * failures.
 */
package com.galvonex.web.client;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.bridge.HybridBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.WebErrorListener;
import com.galvonex.log.AppLogger;
import com.galvonex.web.util.HybridResourceInterceptor;
import com.galvonex.web.util.ResponseBuilder;
import com.galvonex.web.util.WebLogger;

public class InterceptingWebViewClient<T extends View> extends AbstractWebViewClient<T> implements ErrorAwareWebClient {

    private static final String TAG = "InterceptingWebViewClient";

    private WebErrorListener errorListener;

    private HybridResourceInterceptor resourceInterceptor;

    public InterceptingWebViewClient(Activity activity, boolean x5Enabled) {
        super(activity, x5Enabled);
        this.resourceInterceptor = new HybridResourceInterceptor();
    }

    /**
     * The hybrid interceptor runs only when both base interceptors return null, so they keep
     * priority.
     */
    @Override
    public <WRR> WRR shouldInterceptRequest(boolean fromWebResourceRequest, String url, ResponseBuilder<WRR> builder) {
        WebLogger.log("shouldInterceptRequest,fromWebResourceRequest=" + fromWebResourceRequest +",url=" + url + " begin");
        WRR res = super.shouldInterceptRequest(fromWebResourceRequest, url, builder);
        if (res == null) {
            res = resourceInterceptor.intercept(url, builder);
        }
        WebLogger.log("shouldInterceptRequest,fromWebResourceRequest=" + fromWebResourceRequest +",url=" + url + " ,and webResourceResponse is " + (res == null ? "empty" : "exits"));
        return res;
    }

    @Override
    public void setErrorListener(WebErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onReceivedError(String url, int errorCode, String failingUrl,  boolean isMainFrame, boolean isRequest) {
        AppLogger.d(TAG, "onReceiveError: " +  errorCode +"|"+failingUrl);
        WebLogger.log("onReceiveError,url=" + url +" ,errorCode=" + errorCode);
        super.onReceivedError(url, errorCode, failingUrl, isMainFrame, isRequest);
        boolean isErrorCode = errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP;
        // Notifies only for the main frame, with url equal to failingUrl, on timeout or host
        // lookup failure. For example, a DNS failure on the page's own url notifies, while a
        // failing image on that page does not.
        if (errorListener != null && url != null && TextUtils.equals(url, failingUrl) && isErrorCode && isMainFrame) {
            errorListener.onError(errorCode, failingUrl);
        }
    }

    @Override
    public void setHybridBridge(HybridBridge bridge) {
        // The bridge is kept by the interceptor, not by this client.
        this.resourceInterceptor.setHybridBridge(bridge);
    }
}
