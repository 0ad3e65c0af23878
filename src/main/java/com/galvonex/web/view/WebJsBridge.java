package com.galvonex.web.view;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsBridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeContext;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudhubOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHost;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.web.util.UrlParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bridge of one web view: hands the page's "xuntong:" and "cloudhub://" calls to the
 * dispatcher, and native events to the page. Listeners registered for an operation class go to
 * the cloudhub operation of that class, and to every "xuntong:" operation as its arguments.
 */
public class WebJsBridge implements UrlParser {
    private final Activity activity;
    private final SampleWebView webView;
    private final JsBridgeDispatcher dispatcher;
    private final ActivityResultHost resultHost;
    /**
     * Insertion order is kept, so the "xuntong:" arguments come in the order the listeners were
     * first registered. Registering a class again replaces its listener but keeps its place.
     */
    private final Map<Class<?>, Object> listeners = new LinkedHashMap<>();
    private String appId;

    /**
     * The dispatcher and the result host are used for every call that parse hands on.
     */
    public WebJsBridge(Activity activity, SampleWebView webView, JsBridgeDispatcher dispatcher, ActivityResultHost resultHost) {
        this.activity = activity;
        this.webView = webView;
        this.dispatcher = dispatcher;
        this.resultHost = resultHost;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean parse(String url) {
        // A null url is not handled here and false is returned.
        if (url == null) {
            return false;
        }
        // Built anew on each call, so it carries the page's url at this moment and the app id last
        // set. The app id is null until setAppId runs.
        BridgeContext context = new BridgeContext(appId, webView.getUrl(), resultHost);
        if (url.startsWith("xuntong:")) {
            return dispatcher.handleXuntongScheme(activity, webView, url, context, new BridgeRequest(webView.getUrl()), listeners.values().toArray());
        }
        return dispatcher.handleCloudhubUrl(webView, url, url, activity, context,
                (Map<Class<? extends CloudhubOperation>, Object>) (Map<?, ?>) listeners);
    }

    public void onEvent(JsEvent event, IProguardKeeper params) {
        JsEventManager.getInstance().onEvent(webView, event, params);
    }

    /** Fires a named event in the page (CloudHubJSBridge.trigger) with the data as JSON, {} for none. */
    public void onEvent(String name, Object data) {
        JsEventHandler.trigger(webView, name, data);
    }

    /** The workbench binds its portal (header, body, config) here; the bridge itself needs none of them. */
    public void bindPortal(Object header, Object body, Object portalConfig) {
    }

    /**
     * One listener per operation class; a later call for the same class replaces the earlier one.
     */
    public void registerOperationListener(Class<?> operationClass, Object listener) {
        listeners.put(operationClass, listener);
    }
}
