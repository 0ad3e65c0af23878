/*
 * Routes JavaScript bridge calls from a web view to native operation classes. Two URL styles
 * arrive on separate entry points. "xuntong:" URLs go to the static processCall, which gets an
 * operation from the JsBridgeUtil service or the context's OperationRegistry and calls invoke.
 * "cloudhub" URLs go through dispatchUri and dispatchCall, which look the function up in this
 * instance's operationMap and call handle. Both paths run on the shared executor, and both wrap
 * permission-guarded operations in a PermissionChecker check. Every failure is answered through
 * ResponseSender using the callback id taken from the URI port.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeContext;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionChecker;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CloudhubOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.XuntongOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.permission.PermissionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ResultBuilder;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LogUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;
import com.galvonex.android.service.IJsBridgeService;
import com.galvonex.android.service.ITraceEventService;
import com.galvonex.android.service.base.ServiceLocator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class JsBridgeDispatcher {
    /**
     * Keys are "namespace.function", or the bare function name when the namespace is empty. A key
     * may hold a null class, and dispatchCall then returns without replying.
     */
    private final Map<String, Class<? extends CloudhubOperation>> operationMap = new HashMap();
    /**
     * Both entry points queue their work here. If it is null or shut down, the request is dropped
     * without any reply, but the entry points still return true.
     */
    private final ThreadPoolExecutor executor;

    /**
     * The configured entries are copied, so later registerOperation calls change only this
     * dispatcher's map.
     */
    public JsBridgeDispatcher(ThreadPoolExecutor executor, Map<String, Class<? extends CloudhubOperation>> configuredOperations) {
        this.executor = executor;
        this.operationMap.putAll(configuredOperations);
    }

    /**
     * Used by processCall for classes found in OperationRegistry. Returns null on any reflection
     * failure, and processCall answers null with a "404" reply.
     */
    private static XuntongOperation newOperation(Class<? extends XuntongOperation> operationClass, Activity activity, Object[] args) {
        LogUtil.d("JsCallJava", "newOperationInstance ");
        if (operationClass == null) {
            return null;
        }
        try {
            // Prefer the (Activity, Object[]) constructor, fall back to (Activity)
            Constructor argsConstructor = null;
            try {
                argsConstructor = operationClass.getConstructor(Activity.class, Object[].class);
            } catch (NoSuchMethodException e) {
                // no (Activity, Object[]) constructor
            }
            if (argsConstructor != null) {
                return (XuntongOperation) argsConstructor.newInstance(activity, args);
            }
            // getConstructor throws NoSuchMethodException when no public (Activity) constructor
            // exists, so that case ends in the catch below and returns null.
            Constructor activityConstructor = operationClass.getConstructor(Activity.class);
            if (activityConstructor == null) {
                return null;
            }
            return (XuntongOperation) activityConstructor.newInstance(activity);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void dispatchUri(JsWebView webView, String webMethod, Uri uri, Activity act, BridgeContext context, Map<Class<? extends CloudhubOperation>, Object> controllers) {
        String nameSpace = uri.getHost();
        // A URI with no path segment yields an empty function name, so the key becomes "ns." and
        // normally finds nothing.
        String functionName = uri.getPathSegments() != null && uri.getPathSegments().size() > 0 ? uri.getPathSegments().get(0) : "";
        // getPort returns -1 when the URI has no port, so the callback id is then the string "-1".
        String uriCallbackId = String.valueOf(uri.getPort());
        String uriData = uri.getQuery();
        LogUtil.i("JsCallJava", "call |=| nameSpace:" + nameSpace + " | function:" + functionName + " | callbackId:" + uriCallbackId + " | data:" + uriData);
        dispatchCall(webView, webMethod, nameSpace, functionName, uriCallbackId, uriData, act, context, controllers);
    }

    /**
     * Looks up the operation class, creates a fresh instance and runs it, either directly or after
     * a permission check. Any exception thrown while creating or handling is turned into a failure
     * reply with code "1".
     */
    private void dispatchCall(final JsWebView webView, final String webMethod, String nameSpace, final String functionName, final String uriCallbackId, final String uriData, final Activity act, final BridgeContext context, final Map<Class<? extends CloudhubOperation>, Object> controllers) {
        String message = "";
        // For example, namespace "ns" and function "fn" give "ns.fn", while an empty namespace
        // gives just "fn".
        String prefix = TextUtils.isEmpty(nameSpace) ? "" : nameSpace + ".";
        final String functionKey = prefix + functionName;
        // A key with no entry gets no reply and no trace event, so the JavaScript callback is
        // never called.
        if (this.operationMap.containsKey(functionKey)) {
            final Class<? extends CloudhubOperation> operationClass = this.operationMap.get(functionKey);
            if (operationClass == null) {
                return;
            }
            try {
                // A new operation instance is created for every call. The class needs an
                // accessible no-arg constructor, or the catch below logs the failure and replies with it.
                final CloudhubOperation operation = operationClass.newInstance();
                if (!(operation instanceof PermissionOperation)) {
                    // The controllers map is keyed by operation class, so the operation receives
                    // whatever object was stored for its own class, or null.
                    operation.handle(webView, webMethod, functionName, uriCallbackId, uriData, act, context, controllers.get(operationClass));
                } else {
                    final PermissionOperation baseOperation = (PermissionOperation) operation;
                    // Permission operations run handle only in onSuccess, with the same arguments
                    // as the direct path.
                    PermissionChecker.getInstance().check(act, 0, new PermissionChecker.PermissionCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtil.d("JsCallJava", "checkPermission success,function=" + functionName);
                            operation.handle(webView, webMethod, functionName, uriCallbackId, uriData, act, context, controllers.get(operationClass));
                        }

                        @Override
                        public void onFail() {
                            LogUtil.d("JsCallJava", "checkPermission fail,function=" + functionName);
                            // The denial reply is sent only when the permissions are still missing
                            // at this point.
                            if (!baseOperation.hasPermission(baseOperation.getPermissions())) {
                                ResponseSender.getInstance().sendResponse(webView, functionName, uriCallbackId, CloudhubOperation.buildResult(false, act.getString(R.string.no_permission), "1", null));
                            }
                        }
                    }, baseOperation.getPermissions());
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
                LogUtil.e("JsCallJava", message);
                ResponseSender.getInstance().sendResponse(webView, functionName, uriCallbackId, CloudhubOperation.buildResult(false, message, "1", null));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
                LogUtil.e("JsCallJava", message);
                ResponseSender.getInstance().sendResponse(webView, functionName, uriCallbackId, CloudhubOperation.buildResult(false, message, "1", null));
            } catch (com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    message = e.getMessage();
                }
                LogUtil.e("JsCallJava", message);
                ResponseSender.getInstance().sendResponse(webView, functionName, uriCallbackId, CloudhubOperation.buildResult(false, message, "1", null));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                if (throwable.getMessage() != null) {
                    message = throwable.getMessage();
                }
                LogUtil.e("JsCallJava", message);
                ResponseSender.getInstance().sendResponse(webView, functionName, uriCallbackId, CloudhubOperation.buildResult(false, message, "1", null));
            }
            // Recorded for every mapped key that reached the try, whether the call succeeded or
            // failed.
            ITraceEventService utrace = (ITraceEventService) ServiceLocator.getInstance().getService("TraceEvent");
            if (utrace != null) {
                utrace.traceEvent("calljsbridgename", functionName);
            }
        }
    }

    /**
     * Runs processCall on the executor. The webMethod string is passed through as the URL to
     * parse.
     */
    private void executeAsync(final Activity act, final JsWebView webView, final String webMethod,
                              final BridgeContext context, final BridgeRequest request,
                              final Object... args) {
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.execute(new com.dornemex.xuntong.lightapp.runtime.sa.common.task.BridgeTask(0, new Runnable() {
                @Override
                public void run() {
                    JsBridgeDispatcher.processCall(act, webView, webMethod, context, request, args);
                }
            }));
        }
    }

    /**
     * Always returns true once the URL parses. Errors are reported to JavaScript through
     * ResponseSender rather than through the return value.
     */
    public static boolean processCall(final Activity act, final JsWebView webView, final String url, BridgeContext context, BridgeRequest request, Object... args) {
        Uri uri = UrlUtils.parse(url);
        if (uri == null) {
            return false;
        }
        String nameSpace = uri.getHost();
        String functionName = uri.getPathSegments() != null && uri.getPathSegments().size() > 0 ? uri.getPathSegments().get(0) : "";
        XuntongOperation operation = null;
        String callbackId = String.valueOf(uri.getPort());
        String data = uri.getQuery();
        // If the JsBridgeUtil service is absent, neither lookup runs and the call ends in the
        // "404" reply below.
        IJsBridgeService jsBridgeService = (IJsBridgeService) ServiceLocator.getInstance().getService("JsBridgeUtil");
        if (jsBridgeService != null) {
            Object oper = jsBridgeService.createOperation(act, functionName, args);
            if (oper instanceof XuntongOperation) {
                operation = (XuntongOperation) oper;
            } else {
                // Fall back to the locally registered operations
                LogUtil.d("JsCallJava", "process |function:" + functionName);
                // This fallback looks up the bare function name; the namespace taken from the host
                // is not used.
                Map operationMap = OperationRegistry.forContext(act).getOperationMap();
                if (operationMap != null && operationMap.containsKey(functionName) && operationMap.get(functionName) != null) {
                    LogUtil.d("JsCallJava", "process containKey " + functionName);
                    operation = newOperation((Class) operationMap.get(functionName), act, args);
                } else {
                    LogUtil.d("JsCallJava", "process not containKey " + functionName);
                }
            }
        }
        if (operation == null) {
            // Answers with code "404" and the has_no_bridge string when no operation could be
            // created.
            ResponseSender.getInstance().sendResponse(webView, functionName, callbackId, ResultBuilder.build(false, act.getString(R.string.has_no_bridge), "404", null), true);
            return true;
        }
        if (!TextUtils.isEmpty(callbackId)) {
            // The context, request and web view are set before invoke, so the operation can use
            // them while running and when replying.
            operation.setBridgeContext(context);
            operation.setRequest(request);
            operation.setWebView(webView);
            final XuntongOperation operationFinal = operation;
            // As in dispatchCall, invoke runs only after the check succeeds. On failure, a reply
            // is sent only if the permissions are still missing.
            if (operation instanceof PermissionOperation) {
                PermissionChecker.getInstance().check(act, 0, new PermissionChecker.PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        operationFinal.invoke(url, functionName, callbackId);
                    }

                    @Override
                    public void onFail() {
                        PermissionOperation baseOper = (PermissionOperation) operationFinal;
                        if (!baseOper.hasPermission(baseOper.getPermissions())) {
                            ResponseSender.getInstance().sendResponse(webView, functionName, callbackId, ResultBuilder.build(false, act.getString(R.string.no_permission), "1", null), true);
                        }
                    }
                }, ((PermissionOperation) operationFinal).getPermissions());
            } else {
                try {
                    // Only this direct path catches throwables from invoke; a throw inside the
                    // permission callback is not caught here.
                    operationFinal.invoke(url, functionName, callbackId);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    ResponseSender.getInstance().sendResponse(webView, functionName, callbackId, ResultBuilder.build(false, throwable.getMessage(), "1", null), true);
                }
            }
        } else {
            // Reached only when the callback id is empty. The reply uses the
            // input_params_can_not_regnize message.
            ResponseSender.getInstance().sendResponse(webView, functionName, callbackId, ResultBuilder.build(false, act.getString(R.string.input_params_can_not_regnize), "1", null), true);
            return true;
        }
        ITraceEventService utrace = (ITraceEventService) ServiceLocator.getInstance().getService("TraceEvent");
        if (utrace != null) {
            utrace.traceEvent("calljsbridgename", functionName);
            return true;
        }
        return true;
    }

    /**
     * Does nothing unless the JsBridgeUtil service exists. The class is stored under the name
     * exactly as given, which dispatchCall matches against "namespace.function" or a bare function
     * name. A null class from the registry is stored too.
     */
    public void registerOperation(Context context, String operation) {
        IJsBridgeService jsBridgeService = (IJsBridgeService) ServiceLocator.getInstance().getService("JsBridgeUtil");
        if (jsBridgeService != null) {
            Class<? extends CloudhubOperation> cls = OperationRegistry.forContext(context).getOperation(operation);
            this.operationMap.put(operation, cls);
        }
    }

    /**
     * Rejects non-"xuntong:" strings and finishing activities with false. Otherwise the call is
     * queued and true is returned before it runs.
     */
    public boolean handleXuntongScheme(Activity act, JsWebView webView, String webMethod, BridgeContext context, BridgeRequest request, Object... args) {
        if (!webMethod.startsWith("xuntong:") || act.isFinishing()) {
            return false;
        }
        executeAsync(act, webView, webMethod, context, request, args);
        return true;
    }

    /**
     * Returns true for any URL whose scheme is exactly "cloudhub", even when the executor cannot
     * take the task.
     */
    public boolean handleCloudhubUrl(final JsWebView webView, final String webMethod, String url,
                                     final Activity act, final BridgeContext context,
                                     final Map<Class<? extends CloudhubOperation>, Object> controllers) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        if (uri == null || uri.getScheme() == null || !uri.getScheme().equals("cloudhub")) {
            return false;
        }
        if (this.executor != null && !this.executor.isShutdown()) {
            this.executor.execute(new com.dornemex.xuntong.lightapp.runtime.sa.common.task.BridgeTask(0, new Runnable() {
                @Override
                public void run() {
                    JsBridgeDispatcher.this.dispatchUri(webView, webMethod, uri, act, context, controllers);
                }
            }));
        }
        return true;
    }
}
