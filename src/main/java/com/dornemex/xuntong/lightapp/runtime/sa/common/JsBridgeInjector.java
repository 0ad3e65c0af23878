/*
 * Injects JavaScript into a JsWebView through evaluateJavascript: the cloudhub bridge script, the
 * vConsole library and a miniAppConfig object holding bar heights. Each script is built or read
 * from assets on first use and kept in a static field for later web views.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.webkit.ValueCallback;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.xuntong.lightapp.runtime.sa.common.io.AssetTool;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;
import com.galvonex.ui.titlebar.TitlebarUtil;
import com.melvenix.android.ui.StatusBarHelper;

public class JsBridgeInjector {
    private static String cloudhubBridgeScript;
    private static String miniAppConfigScript;
    private static String sessionScript;
    private static String vConsoleScript;

    /**
     * Reads the asset only while the cache is null. The "javascript:" prefix is added on every
     * call, and the evaluation result is ignored.
     */
    public static void injectCloudhubBridge(JsWebView webView) {
        // The script is read from assets once and cached
        if (cloudhubBridgeScript == null) {
            AssetTool assetTool = new AssetTool(MelvenixApplication.getContext());
            cloudhubBridgeScript = assetTool.readAsset("yzjpublic/cloudhub-js-bridge-android.js");
        }
        webView.evaluateJavascript("javascript:" + cloudhubBridgeScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * Two evaluations run in this order, because the VConsole constructor exists only after the
     * library script has run.
     */
    public static void injectVConsole(JsWebView webView) {
        if (vConsoleScript == null) {
            AssetTool assetTool = new AssetTool(MelvenixApplication.getContext());
            vConsoleScript = assetTool.readAsset("js/js/vconsole.min.js");
        }
        webView.evaluateJavascript("javascript:" + vConsoleScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
        webView.evaluateJavascript("javascript:var vConsole = new VConsole();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * The heights are read once, so later web views get the first values. With 72 and 144 the
     * script sets statusBarHeightPx = 72 and navigationBarHeightPx = 144. Unlike the asset
     * scripts, the cached string already contains its "javascript:" prefix.
     */
    public static void injectMiniAppConfig(JsWebView webView) {
        if (miniAppConfigScript == null) {
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(MelvenixApplication.getContext());
            int navigationBarHeight = TitlebarUtil.getNavigationBarHeight(MelvenixApplication.getContext());
            miniAppConfigScript = String.format("javascript:var miniAppConfig = {};miniAppConfig.statusBarHeightPx = %1$s;miniAppConfig.navigationBarHeightPx = %2$s;", statusBarHeight, navigationBarHeight);
        }
        webView.evaluateJavascript(miniAppConfigScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }
}
