package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/** A bridge operation that works with the page's activity (starts screens, shows dialogs). */
public abstract class ActivityOperation extends XuntongOperation {
    public ActivityOperation(Activity activity) {
        super(activity);
    }

    /**
     * args are the objects the host passed with the call; ParamOperation looks them up by class.
     */
    public ActivityOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
