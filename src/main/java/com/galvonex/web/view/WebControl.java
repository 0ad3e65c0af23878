/*
 * Owns one WebView's clients and its JavaScript bridge. The constructor builds an
 * InterceptingWebViewClient, a ChromeClientHandler and a WebJsBridge, makes the bridge the URL
 * parser of both handlers, and installs two adapters that turn the system WebViewClient and
 * WebChromeClient callbacks into calls on them. Setters pass the appId and the listeners to
 * whichever part uses them. The class also acts as the bridge's ActivityResultHost, keeping at
 * most one waiting result handler, and the host screen must forward its results, back presses and
 * destruction.
 */
package com.galvonex.web.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornemex.xuntong.lightapp.runtime.page.PageLoadListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridLoadCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.WebErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudhubOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHost;
import com.galvonex.web.chrome.ChromeClientHandler;
import com.galvonex.web.client.AbstractWebViewClient;
import com.galvonex.web.client.InterceptingWebViewClient;
import com.galvonex.web.util.ResponseBuilder;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Wires one web view: the system clients forward to InterceptingWebViewClient and
 * ChromeClientHandler, whose bridge URLs go to the web view's WebJsBridge. The host hands on its
 * screen results (onActivityResult: the file input first, then the waiting bridge operation),
 * its back press and its end.
 */
public class WebControl implements ActivityResultHost {
    private final Activity activity;
    private final SampleWebView webView;
    private final InterceptingWebViewClient<WebView> client;
    private final ChromeClientHandler chromeHandler;
    private final WebJsBridge jsBridge;
    /**
     * WebResourceResponse's (mimeType, encoding, data) constructor matches ResponseBuilder.build,
     * so locally served files become responses of the system web view.
     */
    private final ResponseBuilder<WebResourceResponse> responseBuilder = WebResourceResponse::new;
    /**
     * Set by the bridge through setPendingResultHandler; holds at most one operation waiting for a
     * screen result.
     */
    private ActivityResultHandler pendingResultHandler;

    /** cloudhubOperations: the "nameSpace.functionName" operations this page may call. */
    public WebControl(Activity activity, SampleWebView webView, Map<String, Class<? extends CloudhubOperation>> cloudhubOperations) {
        this.activity = activity;
        this.webView = webView;
        client = new InterceptingWebViewClient<>(activity, false);
        chromeHandler = new ChromeClientHandler(activity);
        // One thread with an unbounded queue runs the dispatcher's work one task at a time in
        // arrival order. With core timeout allowed, the thread ends after 30 idle seconds and is
        // created again for the next task.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        jsBridge = new WebJsBridge(activity, webView, new JsBridgeDispatcher(executor, cloudhubOperations), this);
        // The bridge must exist before both handlers get it as their URL parser, so bridge URLs
        // seen by the client or by the chrome handler reach it.
        client.setUrlParser(jsBridge);
        chromeHandler.setUrlParser(jsBridge);
        // The adapters are installed last, so no system callback arrives before the handlers and
        // the bridge are wired.
        webView.setWebViewClient(new ClientAdapter());
        webView.setWebChromeClient(new ChromeAdapter());
    }

    public SampleWebView getWebView() {
        return webView;
    }

    public WebJsBridge getJsBridge() {
        return jsBridge;
    }

    public void setWebViewScrollChangedListener(WebViewScrollListener listener) {
        webView.setScrollListener(listener);
    }

    /** Opens hybrid app pages in this web view. */
    public HybridLoadCallback.Host getHybridHost() {
        return new HybridLoadCallback.Host() {
            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }
        };
    }

    public void setAppId(String appId) {
        // Both the client and the bridge need the appId, so it is set on each.
        client.setAppId(appId);
        jsBridge.setAppId(appId);
    }

    public void setPageListener(PageLoadListener listener) {
        client.setPageListener(listener);
    }

    public void setErrorListener(WebErrorListener listener) {
        client.setErrorListener(listener);
    }

    public void setProgressListener(ProgressListener listener) {
        chromeHandler.setProgressListener(listener);
    }

    public void setPageUrlListener(PageUrlListener listener) {
        chromeHandler.setPageUrlListener(listener);
    }

    @Override
    public void setPendingResultHandler(ActivityResultHandler handler) {
        pendingResultHandler = handler;
    }

    /** The waiting operation is dropped once it answers false (no further screen of its own). */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chrome handler goes first, since its file input may be waiting for this result; if
        // it takes the result, the pending operation is not offered it.
        if (chromeHandler.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        ActivityResultHandler handler = pendingResultHandler;
        if (handler == null) {
            return false;
        }
        // Clears the handler only when it answered false and is still the one stored, so a handler
        // that set a new one during its own call is not wiped out. True is returned whenever a
        // handler was waiting, whether or not it used the result.
        if (!handler.onActivityResult(requestCode, resultCode, data) && pendingResultHandler == handler) {
            pendingResultHandler = null;
        }
        return true;
    }

    /** Closes the page's fullscreen view, else goes back in the page; false when it has nothing to go back to. */
    public boolean handleBackPress() {
        // A fullscreen view is closed before any page history is used.
        if (chromeHandler.handleBackPress()) {
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Only the chrome handler is told of the end here.
     */
    public void onDestroy() {
        chromeHandler.onDestroy();
    }

    private class ClientAdapter extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Passes the web view's current URL as well as the target URL.
            return client.shouldOverrideUrlLoading(view, url, view.getUrl());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            client.onPageStarted(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            client.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            client.onLoadResource(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            client.doUpdateVisitedHistory(view, url, isReload);
            // Each history update is also sent to the chrome handler, which holds the
            // PageUrlListener.
            chromeHandler.onPageUrlChanged(url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The first argument tells the client which overload called it: true for the
            // request-based one, false for the older url-only one. Both use the same response
            // builder.
            return client.shouldInterceptRequest(true, request.getUrl().toString(), responseBuilder);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return client.shouldInterceptRequest(false, url, responseBuilder);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The client decides, and the callback maps its proceed or cancel onto the system
            // SslErrorHandler.
            client.onReceivedSslError(activity, error.getUrl(), error.getPrimaryError(), new AbstractWebViewClient.SslErrorCallback() {
                @Override
                public void proceed() {
                    handler.proceed();
                }

                @Override
                public void cancel() {
                    handler.cancel();
                }
            });
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            client.onReceivedHttpError(request.getUrl(), response.getStatusCode());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // The newer overload reports whether the failing request was for the main frame and
            // passes true as the last flag.
            client.onReceivedError(view.getUrl(), error.getErrorCode(), request.getUrl().toString(), request.isForMainFrame(), true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The older overload has no main-frame field, so it passes true for it and false as
            // the last flag.
            client.onReceivedError(view.getUrl(), errorCode, failingUrl, true, false);
        }
    }

    private class ChromeAdapter extends WebChromeClient {
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // The callback maps the handler's confirm with a value, confirm without one and cancel
            // onto the JsPromptResult; the returned boolean tells the web view whether the prompt
            // is handled.
            return chromeHandler.onJsPrompt(message, defaultValue, new ChromeClientHandler.PromptCallback() {
                @Override
                public void confirm(String value) {
                    result.confirm(value);
                }

                @Override
                public void confirm() {
                    result.confirm();
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return chromeHandler.onJsConfirm(message, wrap(result));
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return chromeHandler.onJsBeforeUnload(message, wrap(result));
        }

        /**
         * Shared by confirm and before-unload dialogs, which both answer with confirm or cancel.
         */
        private ChromeClientHandler.JsResultCallback wrap(final JsResult result) {
            return new ChromeClientHandler.JsResultCallback() {
                @Override
                public void confirm() {
                    result.confirm();
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            };
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Method references adapt the system callbacks to the handler's own callback types.
            chromeHandler.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            chromeHandler.onShowCustomView(view, callback::onCustomViewHidden);
        }

        @Override
        public void onHideCustomView() {
            chromeHandler.hideCustomView();
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            // Passes on only the accept types, mode and capture flag of FileChooserParams,
            // together with the callback that receives the picked URIs.
            return chromeHandler.onShowFileChooser(filePathCallback, params.getAcceptTypes(), params.getMode(), params.isCaptureEnabled());
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Progress is sent together with the view's current URL.
            chromeHandler.onProgressChanged(view.getUrl(), progress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // Console messages are passed as text, source line and source id; the return value
            // tells the web view whether they are consumed.
            return chromeHandler.onConsoleMessage(message.message(), message.lineNumber(), message.sourceId());
        }
    }
}
