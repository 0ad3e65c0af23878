/*
 * Stand-in for the device's vendor push registration (no vendor push service here): logging out
 * only records it in the app's log.
 */
package com.melvenix.android.ui.push;

import android.content.Context;

import com.galvonex.log.AppLogger;

public class PushHelper {
    /**
     * Only writes an info line to the app log under the "push" tag; no other state changes.
     */
    public static void logoutPush(Context context) {
        AppLogger.info("push", "vendor push logged out");
    }
}
