package com.melvenix.android.ui;

import android.app.Activity;
import android.os.SystemClock;

/** Tells a second tap that comes too soon after the last accepted one. */
public class ClickGuard {
    private static final long MIN_INTERVAL_MS = 500;
    /**
     * Starting 500 ms in the past means the first tap is accepted even when elapsedRealtime is
     * still small.
     */
    private static long lastClickTime = -MIN_INTERVAL_MS;

    /** A new screen starts with no accepted tap. */
    public static void init(Activity activity) {
        lastClickTime = -MIN_INTERVAL_MS;
    }

    /** True within 500 ms of the last accepted call; otherwise the call is accepted. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // The state is static, so there is one guard for the whole app and a tap on any view
        // counts.
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
