package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TLEDU.yzj.R;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.UrlUtils;

/** The page of a mini app: "miniapp://<appId>/<path>?<query>" is served under "miniapp/" of the server. */
public class MiniAppActivity extends MelveNixFragmentActivity {
    private static final String SCHEME = "miniapp://";

    public static void start(Activity activity, MiniAppParams.Builder params) {
        Intent intent = new Intent(activity, MiniAppActivity.class);
        intent.putExtra("url", params.url);
        intent.putExtra("appId", params.appId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mini_app);
        WebView webView = findViewById(R.id.wv_mini_app);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links that the page follows inside this web view instead
        // of handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null && url.startsWith(SCHEME)) {
            url = UrlUtils.buildUrl("miniapp/" + url.substring(SCHEME.length()));
        }
        webView.loadUrl(url);
    }
}
