package com.galvonex.android.service;

import android.app.Activity;

/**
 * The app's bridge service (ServiceLocator "JsBridgeUtil"): may make the operation of a bridge
 * function itself; null leaves it to the operation registry.
 */
public interface IJsBridgeService {
    /**
     * args are the call's arguments. A null return leaves creating the operation to the registry.
     */
    Object createOperation(Activity activity, String functionName, Object[] args);
}
