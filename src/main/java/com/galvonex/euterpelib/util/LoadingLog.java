package com.galvonex.euterpelib.util;

import com.galvonex.log.AppLogger;

/** Debug log of the loading dialogs. */
public class LoadingLog {
    public static void log(String msg) {
        // Every entry shares the tag "LoadingDlg", so filter the log by that tag.
        AppLogger.d("LoadingDlg", msg);
    }
}
