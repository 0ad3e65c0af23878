/*
 * The host sets the web view and bridge context before calling invoke, which builds the reply from
 * that web view. invoke parses the query on the calling thread; the permission check and execute
 * both happen later in a post to the main looper. mResponse is replaced on each invoke and is
 * shared with subclasses, which reply through it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.TLEDU.yzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.PermissionRequirer;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeContext;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionChecker;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;

import org.json.JSONObject;

/**
 * One "xuntong:" bridge call. invoke parses the call's data, asks for the permissions a
 * PermissionRequirer needs, hands an ActivityResultHandler to the page's host and runs execute on
 * the main thread; a reply that is not async is sent when execute returns, an exception is sent
 * as the failure.
 */
public abstract class XuntongOperation {
    protected Activity mActivity;
    protected BridgeResponse mResponse;
    /**
     * Never null: the constructor swaps a null array for an empty one, so getArgument can loop
     * without a check.
     */
    protected final Object[] mArgs;
    private BridgeContext bridgeContext;
    /**
     * The model package's BridgeRequest, a different class from the bridge one execute takes.
     */
    private com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest request;
    /**
     * Must be set before invoke, since the BridgeResponse is built from it there.
     */
    private JsWebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());

    public XuntongOperation(Activity activity) {
        this(activity, new Object[0]);
    }

    public XuntongOperation(Activity activity, Object... args) {
        this.mActivity = activity;
        this.mArgs = args == null ? new Object[0] : args;
    }

    public void setBridgeContext(BridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;
    }

    public BridgeContext getBridgeContext() {
        return bridgeContext;
    }

    public void setRequest(com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest request) {
        this.request = request;
    }

    public void setWebView(JsWebView webView) {
        this.webView = webView;
    }

    public abstract void execute(BridgeRequest request, BridgeResponse response) throws Exception;

    public void invoke(String url, String functionName, String callbackId) {
        // The query is read as one JSON object: a query of {"a":1} gives params with a=1, while
        // a=1 fails to parse and gives null params.
        Uri uri = UrlUtils.parse(url);
        final BridgeRequest params = new BridgeRequest(parseParams(uri == null ? null : uri.getQuery()));
        // Built before the post, so the reply is tied to this call's function name and callback
        // id.
        mResponse = new BridgeResponse(webView, functionName, callbackId);
        main.post(new Runnable() {
            @Override
            public void run() {
                // Operations that need no permissions skip the check and run straight away.
                if (!(XuntongOperation.this instanceof PermissionRequirer)) {
                    run(params);
                    return;
                }
                final PermissionRequirer requirer = (PermissionRequirer) XuntongOperation.this;
                final String[] permissions = requirer.getRequiredPermissions();
                // Every operation checks with request code 0, so the host must hand the code-0
                // result on to PermissionChecker.
                PermissionChecker.getInstance().check(mActivity, 0, new PermissionChecker.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        // A true answer means the operation finished on the grant itself, so
                        // neither execute nor a reply happens here.
                        if (!requirer.onPermissionsGranted(permissions)) {
                            run(params);
                        }
                    }

                    @Override
                    public void onFail() {
                        // A denial fails the call with the no_permission string; execute is
                        // skipped.
                        mResponse.onFail(mActivity.getString(R.string.no_permission));
                    }
                }, permissions);
            }

            private void run(BridgeRequest params) {
                // The handler is registered before execute, so results of screens that execute
                // starts come back to this operation; without a context or host it is skipped.
                if (XuntongOperation.this instanceof ActivityResultHandler && bridgeContext != null
                        && bridgeContext.getResultHost() != null) {
                    bridgeContext.getResultHost().setPendingResultHandler((ActivityResultHandler) XuntongOperation.this);
                }
                try {
                    execute(params, mResponse);
                    // Async operations send their reply later themselves; others reply as soon as
                    // execute returns.
                    if (!mResponse.isAsync()) {
                        mResponse.sendResult();
                    }
                } catch (Exception e) {
                    // The exception's message, which may be null, becomes the failure text.
                    mResponse.onFail(e.getMessage());
                }
            }
        });
    }

    protected void post(Runnable runnable) {
        main.post(runnable);
    }

    /**
     * Null, empty or invalid JSON all give null params instead of an exception.
     */
    private static JSONObject parseParams(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }
}
