/*
 * Passes each debug, info and error message and its tag straight on to AppLogger at the same
 * level.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import com.galvonex.log.AppLogger;

/** The bridge's log. */
public class LogUtil {
    public static void d(String tag, String msg) {
        AppLogger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        AppLogger.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        AppLogger.e(tag, msg);
    }
}
