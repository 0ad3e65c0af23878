/*
 * Base web view client logic that is generic over the view type, so engine-specific clients can
 * forward their callbacks here. Resource requests go first to the app interceptor for the current
 * appId, then to the common interceptor, and null means the engine loads the resource itself.
 * Navigation is filtered by the interceptor and the UrlParser before the scheme decides between
 * loading in place and an external intent. Page start and finish notify the PageLoadListener and
 * inject bridge scripts into a JsWebView. Codes matching the 4xx/5xx pattern are reported through
 * errorReporter. setUrlParser must be called first, because navigation and onLoadResource use
 * urlParser directly.
 */
package com.galvonex.web.client;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.TLEDU.yzj.R;
import com.melvenix.android.ui.model.app.LightAppErrorReportModel;
import com.melvenix.android.util.EventTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.page.PageLoadListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsBridgeInjector;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;
import com.galvonex.AppConfig;
import com.galvonex.log.AppLogger;
import com.galvonex.utils.HashUtils;
import com.galvonex.web.util.AppResourceInterceptor;
import com.galvonex.web.util.CommonResourceInterceptor;
import com.galvonex.web.util.ResponseBuilder;
import com.galvonex.web.util.UrlParser;
import com.galvonex.web.util.WebConfig;
import com.galvonex.web.util.WebLogger;

import java.net.URI;
import java.util.regex.Pattern;

public abstract class AbstractWebViewClient<T extends View> implements WebViewClientCallbacks {

    /**
     * Uses the runtime subclass name, so each concrete client logs under its own tag.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Prefixes every log line and selects the "X5" prefix of the SSL tracking event name.
     */
    private boolean x5Enabled;
    private Activity activity;
    private String appId;
    private UrlParser urlParser;
    private PageLoadListener pageListener;
    //上报日志
    private LightAppErrorReportModel errorReporter;

    /**
     * Anchored only at the start, so find() matches any text beginning with 4 or 5 and two digits.
     * For example, "404" and "503" match while "200" and "302" do not.
     */
    private Pattern httpErrorPattern = Pattern.compile("^[4,5]{1}[0-9]{2}");

    /**
     * The reporter is registered with this client once, here, before any error can arrive.
     */
    AbstractWebViewClient(Activity activity, boolean x5Enabled){
        this.activity = activity;
        this.x5Enabled = x5Enabled;
        this.errorReporter = new LightAppErrorReportModel();
        this.errorReporter.register(this);
    }

    private void log(String message) {
        AppLogger.i(TAG, x5Enabled + "|" + message);
    }


    /**
     * The app-specific interceptor, keyed by appId, has priority, and the common one is consulted
     * only when it returns null.
     */
    public <WRR> WRR shouldInterceptRequest(boolean fromWebResourceRequest,String url, ResponseBuilder<WRR> resolver) {
        log("shouldInterceptRequest: " + fromWebResourceRequest);
        WRR res = AppResourceInterceptor.getInstance().intercept(url, appId, resolver);
        if (res == null) {
            res = CommonResourceInterceptor.getInstance().intercept(url, resolver);
        }
        //为空代表不需要拦截
        return res;
    }

    public void onReceivedSslError(Context context, final String url, int primaryError, final SslErrorCallback callback) {
        // The tracking name joins the engine prefix, the MD5 of the current user's default phone,
        // and the URL.
        String track_page = String.format("%sWebView-onReceivedSslError/%s/%s",
                x5Enabled ? "X5" : "",
                HashUtils.MD5(Me.get().defaultPhone),
                url);
        WebLogger.log("onReceivedSslError,url= " + url + " ,primaryError=" + primaryError + " ,trackError=" + track_page);
        EventTracker.onEvent(track_page);

        // This default message is kept for any primary error not listed in the switch.
        int res_id = R.string.error_ssl_cert_invalid;
        switch (primaryError) {
            case SslError.SSL_DATE_INVALID:
                res_id = R.string.error_ssl_date_invalid;
                break;
            case SslError.SSL_EXPIRED:
                res_id = R.string.error_ssl_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                res_id = R.string.error_ssl_idmismatch;
                break;
            case SslError.SSL_INVALID:
                res_id = R.string.error_ssl_invalid;
                break;
            case SslError.SSL_NOTYETVALID:
                res_id = R.string.error_ssl_not_yet_valid;
                break;
            case SslError.SSL_UNTRUSTED:
                res_id = R.string.error_ssl_untrusted;
                break;
        }

        // Not cancelable, so the dialog closes only through one of its buttons, which then
        // completes the callback.
        new AlertDialog.Builder(context)
                .setTitle(R.string.error_ssl)
                .setCancelable(false)
                .setMessage(res_id)
                .setPositiveButton(R.string.error_ssl_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .setNegativeButton(R.string.error_ssl_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.cancel();
                    }
                })
                .create().show();
    }

    public void onReceivedHttpError(Uri uri, int statusCode) {
        WebLogger.log("onReceivedHttpError,url =  " + uri.getHost() + " , statusCode = " + statusCode);
        // Reports only codes matching the pattern. For example, 500 is reported with the current
        // user's openId and the full URL, while 301 is not.
        if (httpErrorPattern.matcher(statusCode + "").find()) {
            errorReporter.report(statusCode + "", appId, Me.get().openId, uri != null ? uri.toString() : "");
        }
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setPageListener(PageLoadListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void setUrlParser(UrlParser urlParser) {
        this.urlParser = urlParser;
    }

    public void onReceivedError(String url, int errorCode, String failingUrl, boolean isMainFrame, boolean isRequest) {
        // Below API 23 (M), errors flagged as request errors are dropped before any reporting.
        boolean ignoreBelowMarshmallow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M && isRequest;
        if (ignoreBelowMarshmallow) return;

        if (httpErrorPattern.matcher(errorCode + "").find()) {
            errorReporter.report(errorCode + "", appId, Me.get().openId, failingUrl == null ? "" : failingUrl);
        }
    }

    /**
     * The checks run in order. A null url returns false, and the interceptor or the UrlParser (for
     * a JsWebView) can claim the url by returning true. Urls starting with http (so https too),
     * content: or file: return false and load in the view. Any other scheme returns true and,
     * unless blocked, opens through an ACTION_VIEW intent.
     */
    public boolean shouldOverrideUrlLoading(T view, String url, String webViewUrl) {
        log("shouldOverrideUrlLoading url = " + url + "\n webViewUrl = " + webViewUrl);
        if(url == null){
            return false;
        }
        if(AppResourceInterceptor.getInstance().shouldOverrideUrl(url)){
            return true;
        }
        if(view instanceof JsWebView && urlParser.parse(url)){
            return true;
        }
        if(url.startsWith("http") || url.startsWith("content:") || url.startsWith("file:")){
            return false;
        }else{
            try {
                // In mixed mode, a scheme not allowed by WebConfig is swallowed: true is returned
                // and nothing is launched.
                if(AppConfig.isMixed()) {
                    URI uri = URI.create(url);
                    boolean isSchemeEnsured = WebConfig.getInstance().isSchemeAllowed(uri.getScheme());
                    if(!isSchemeEnsured) {
                        return true;
                    }
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            } catch (Exception e) {
                AppLogger.i(TAG, e.getMessage());
            }
            return true;
        }
    }

    public void doUpdateVisitedHistory(T view, String url, boolean isReload) {
        log("doUpdateVisitedHistory url:" + url);
        if(pageListener != null) {
            pageListener.onHistoryUpdated(url);
        }
    }

    /**
     * The view must be a JsWebView, or the cast throws ClassCastException.
     */
    public void onPageStarted(T contentView, String url) {
        WebLogger.trace("onPageStarted " + url, true);
        if(pageListener != null) {
            pageListener.onPageStarted(url);
        }
        JsBridgeInjector.injectMiniAppConfig((JsWebView) contentView);
    }

    public void onPageFinished(T contentView, String url) {
        WebLogger.trace("onPageFinished " + url, true);
        if(pageListener != null) {
            pageListener.onPageFinished(url);
        }
        JsWebView webView = (JsWebView) contentView;
        // The bridge script is injected after the listener has been told the page finished.
        JsBridgeInjector.injectCloudhubBridge(webView);

        if(WebConfig.getInstance().isVConsoleEnabled()) {
            // For this one appId, vConsole also needs the per-app switch; every other app gets it
            // whenever the global switch is on.
            if(TextUtils.equals(appId, "101091520")) {
                if(WebConfig.getInstance().isVConsoleEnabledForApp()) {
                    JsBridgeInjector.injectVConsole(webView);
                }
            } else {
                JsBridgeInjector.injectVConsole(webView);
            }
        }
        // Mini-app config is injected again at finish, as well as at page start.
        JsBridgeInjector.injectMiniAppConfig(webView);
    }

    public void onLoadResource(T view, String url) {
        log("onLoadResource: " + url);
        // Every loaded resource url goes through the parser, and its return value is not used
        // here.
        urlParser.parse(url);
    }

    public interface SslErrorCallback {
        void proceed();

        void cancel();
    }
}
