/*
 * Holds one Handler on the main looper, so anything posted to it runs on the main thread.
 */
package com.galvonex.common.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return MAIN;
    }
}
