package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeResponse;

/** A bridge operation that also takes the objects its host passed with the call. */
public abstract class ParamOperation extends ActivityOperation {
    public ParamOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * Empty by default. XuntongOperation still sends the reply afterwards unless it is async.
     */
    @Override
    public void execute(BridgeRequest request, BridgeResponse response) throws Exception {
    }

    /** The first passed object of the class, or null. */
    public Object getArgument(Class<?> cls) {
        // The first match wins. Subclasses match too, so the order of args decides when two
        // objects fit.
        for (Object arg : mArgs) {
            if (cls.isInstance(arg)) {
                return arg;
            }
        }
        return null;
    }

    /** The light app of the page. */
    public String getAppId() {
        // Null until setBridgeContext has been called.
        return getBridgeContext() == null ? null : getBridgeContext().getAppId();
    }

    public void runOnUiThread(Runnable runnable) {
        // Same as post: the runnable is queued on the main looper even when the caller is already
        // on the main thread.
        post(runnable);
    }
}
