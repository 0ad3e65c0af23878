package com.galvonex.web.client;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.bridge.HybridBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.WebErrorListener;
import com.galvonex.log.AppLogger;
import com.galvonex.web.util.HybridResourceInterceptor;
import com.galvonex.web.util.ResponseBuilder;
import com.galvonex.web.util.WebLogger;

public class InterceptingWebViewClient<T extends View> extends AbstractWebViewClient<T> implements ErrorAwareWebClient {

    private static final String TAG = "a";

    private WebErrorListener errorListener;

    private HybridResourceInterceptor resourceInterceptor;

    public InterceptingWebViewClient(Activity activity, boolean x5Enabled) {
        super(activity, x5Enabled);
        this.resourceInterceptor = new HybridResourceInterceptor();
    }

    @Override
    public <WRR> WRR shouldInterceptRequest(boolean isBelowLollipop, String url, ResponseBuilder<WRR> interface_res) {
        WebLogger.log("shouldInterceptRequest,fromWebResourceRequest=" + isBelowLollipop +",url=" + url + " begin");
        WRR res = super.shouldInterceptRequest(isBelowLollipop, url, interface_res);
        if (res == null) {
            res = resourceInterceptor.intercept(url, interface_res);
        }
        WebLogger.log("shouldInterceptRequest,fromWebResourceRequest=" + isBelowLollipop +",url=" + url + " ,and webResourceResponse is " + (res == null ? "empty" : "exits"));
        return res;
    }

    @Override
    public void setErrorListener(WebErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void onReceivedError(String url, int errorCode, String failingUrl,  boolean isShowErrorPage, boolean skipReportError) {
        AppLogger.d(TAG, "onReceiveError: " +  errorCode +"|"+failingUrl);
        WebLogger.log("onReceiveError,url=" + url +" ,errorCode=" + errorCode);
        super.onReceivedError(url, errorCode, failingUrl, isShowErrorPage, skipReportError);
        boolean isErrorCode = errorCode == -8 || errorCode == -2;
        if (errorListener != null && url != null && TextUtils.equals(url, failingUrl) && isErrorCode && isShowErrorPage) {
            errorListener.onError(errorCode, failingUrl);
        }
    }

    @Override
    public void setHybridBridge(HybridBridge bridge) {
        this.resourceInterceptor.setHybridBridge(bridge);
    }
}
