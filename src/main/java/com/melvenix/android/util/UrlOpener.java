package com.melvenix.android.util;

import android.app.Activity;

import com.galvonex.web.ui.WebLauncher;

/** Opens a URL: through the caller's callback when it gives one, else in the web page screen. */
public class UrlOpener {
    public static void open(Activity activity, String url, UrlCallback callback) {
        if (callback != null) {
            // The two extra arguments are always null here; the callback alone decides how the URL
            // opens.
            callback.onCallBack(url, null, null);
        } else {
            WebLauncher.openUrl(activity, url, null);
        }
    }

    public interface UrlCallback {
        void onCallBack(String url, String s1, String s2);
    }
}
