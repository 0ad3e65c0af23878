package com.galvonex.euterpelib.util;

import android.util.Log;

/** Debug log of the loading dialogs. */
public class LoadingLog {
    public static void log(String msg) {
        Log.d("LoadingDlg", msg);
    }
}
