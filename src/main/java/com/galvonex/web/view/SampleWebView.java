/*
 * A WebView that turns JavaScript on in its constructor and reports scroll changes to an optional
 * listener, which WebControl sets from the same package.
 */
package com.galvonex.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;

/** The app's web view: JavaScript on, script run by the bridge through evaluateJavascript. */
public class SampleWebView extends WebView implements JsWebView {
    private WebViewScrollListener scrollListener;

    public SampleWebView(Context context) {
        this(context, null);
    }

    public SampleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    void setScrollListener(WebViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is optional; with none set, scrolling only updates the view. The new top
        // offset is passed first, followed by the four values from onScrollChanged.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(t, l, t, oldl, oldt);
        }
    }
}
