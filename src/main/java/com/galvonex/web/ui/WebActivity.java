/*
 * Receives its WebParams from the launching intent, builds the layout and a WebControl with no
 * extra bridge operations, then loads either the given url or one fetched from the server. The
 * activity registers itself as the control's page, error, progress and URL listener, so loading
 * state drives the progress bar, the title and the error view. Lifecycle calls are forwarded to
 * the bridge as APPEAR and DISAPPEAR events.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.TLEDU.yzj.R;
import com.dornemex.xuntong.lightapp.runtime.page.PageLoadListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.WebErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionChecker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.web.view.PageUrlListener;
import com.galvonex.web.view.ProgressListener;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-app web screen (started by WebLauncher): loads the page's url, or the url the server
 * gives for the light app's appId, with "?urlParams" added. The page talks to the app through the
 * bridge of its WebControl; a main page that can't be reached shows the error view.
 */
public class WebActivity extends SwipeBackActivity implements FullscreenContainerProvider, PageLoadListener,
        ProgressListener, PageUrlListener, WebErrorListener {
    protected WebParams webParams;
    protected WebControl webControl;
    private ProgressBar progressBar;
    private View errorView;
    private ViewGroup fullscreenContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webParams must be set first, because setResult, initContent and loadPage all read it.
        webParams = getWebParams(getIntent());
        // A light app tells the screen that opened it for a result which app the user comes back from.
        setResult(RESULT_OK, new Intent().putExtra("light_app_id", webParams.getAppId()));
        // initContent must run before loadPage, which loads through the webControl that
        // initContent creates.
        initContent();
        loadPage();
    }

    /** The page to open, from WebLauncher's extras. */
    public WebParams getWebParams(Intent intent) {
        // A null intent yields params whose fields are all null, and loadPage then loads nothing.
        WebParams.Builder builder = new WebParams.Builder();
        if (intent != null) {
            builder.url(intent.getStringExtra(WebLauncher.EXTRA_URL))
                    .title(intent.getStringExtra(WebLauncher.EXTRA_TITLE))
                    .appId(intent.getStringExtra(WebLauncher.EXTRA_APP_ID))
                    .urlParams(intent.getStringExtra(WebLauncher.EXTRA_URL_PARAMS));
        }
        return builder.create();
    }

    protected void initContent() {
        setContentView(R.layout.act_web);
        initActionBar(this);
        progressBar = findViewById(R.id.pb_web);
        errorView = findViewById(R.id.tv_web_error);
        fullscreenContainer = findViewById(R.id.fl_web_fullscreen);
        // The empty map gives this screen's bridge no extra named operations.
        webControl = new WebControl(this, (SampleWebView) findViewById(R.id.wv_web), new HashMap<>());
        webControl.setAppId(webParams.getAppId());
        webControl.setPageListener(this);
        webControl.setErrorListener(this);
        webControl.setProgressListener(this);
        webControl.setPageUrlListener(this);
    }

    @Override
    protected void initTitleBar() {
        // Uses the title from the extras, which may be null; onPageFinished then fills in the
        // page's own title.
        titleBar.setTopTitle(webParams.getTitle());
    }

    public WebControl getWebControl() {
        return webControl;
    }

    private void loadPage() {
        // The url wins over the appId; with neither set, nothing is loaded.
        if (!TextUtils.isEmpty(webParams.getUrl())) {
            load(webParams.getUrl());
        } else if (!TextUtils.isEmpty(webParams.getAppId())) {
            // Asks the server for the light app's page url and loads it once it arrives; a failure
            // shows the error view with the exception's error code.
            NetworkClient.getInstance().enqueue(new LightAppUrlRequest(webParams.getAppId(), new Response.ResponseCallback<String>() {
                @Override
                protected void onSuccess(String url) {
                    load(url);
                }

                @Override
                protected void onFail(NetworkException exception) {
                    onError(exception.getErrorCode(), null);
                }

                @Override
                protected boolean isCanceled() {
                    // Reports the request as canceled once the activity is finishing.
                    return isFinishing();
                }
            }));
        }
    }

    private void load(String url) {
        String params = webParams.getUrlParams();
        if (!TextUtils.isEmpty(params)) {
            // Appends the extra parameters with the right separator: "page?a=1" with "b=2" gives
            // "page?a=1&b=2", while "page" gives "page?b=2".
            url += (url.contains("?") ? "&" : "?") + params;
        }
        webControl.getWebView().loadUrl(url);
    }

    @Override
    public void onHistoryUpdated(String url) {
    }

    @Override
    public void onPageStarted(String url) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        progressBar.setVisibility(View.GONE);
        // The page's document title replaces the title only when no title came with the extras.
        if (TextUtils.isEmpty(webParams.getTitle())) {
            titleBar.setTopTitle(webControl.getWebView().getTitle());
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        // The bar stays visible below 100 and hides at 100.
        progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageUrlChanged(String url) {
    }

    @Override
    public void onError(int errorCode, String failingUrl) {
        // Called both by the web control and by a failed url request, where failingUrl is null.
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public ViewGroup getFullscreenContainer() {
        return fullscreenContainer;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the page's file input or a waiting bridge operation gets them.
        webControl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission answers on to the shared PermissionChecker.
        PermissionChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Lets the page close its fullscreen view or go back first; only when it cannot does the
        // activity close.
        if (!webControl.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webControl.getJsBridge().onEvent(JsEvent.APPEAR, null);
    }

    @Override
    protected void onPause() {
        // DISAPPEAR is sent before super.onPause, mirroring onResume, which sends APPEAR after
        // super.onResume.
        webControl.getJsBridge().onEvent(JsEvent.DISAPPEAR, null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the control's chrome handler before the activity is torn down.
        webControl.onDestroy();
        super.onDestroy();
    }

    /** The page url of a light app (POST lightapp/url, appId → data.url). */
    public static class LightAppUrlRequest extends Request<String> {
        private final String appId;

        public LightAppUrlRequest(String appId, Response.Listener<String> listener) {
            super(POST, UrlUtils.buildUrl("lightapp/url"), listener);
            this.appId = appId;
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("appId", appId);
            return params;
        }

        @Override
        protected String parse(String data) throws ParseException {
            try {
                // Reads the url field from the response data; a missing field or bad JSON becomes
                // a ParseException.
                return new JSONObject(data).getString("url");
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
    }
}
