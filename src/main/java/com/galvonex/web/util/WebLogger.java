package com.galvonex.web.util;

import com.galvonex.log.AppLogger;

/** The web screens' log. */
public class WebLogger {
    private static final String TAG = "WebLogger";

    /**
     * Info level, under the tag "WebLogger".
     */
    public static void log(String message) {
        AppLogger.i(TAG, message);
    }

    /** save: keep the record for upload; this build keeps only the system log. */
    public static void trace(String message, boolean save) {
        // save is ignored, so this logs exactly like log.
        AppLogger.i(TAG, message);
    }
}
