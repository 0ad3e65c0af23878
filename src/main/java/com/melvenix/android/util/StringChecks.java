package com.melvenix.android.util;

import android.net.Uri;
import android.text.TextUtils;

/** Checks on strings the app shows or opens. */
public class StringChecks {
    /** True for a URL on the app's own server (its host is the server address's host). */
    public static boolean isInnerUrl(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        // Compares hosts only, ignoring case; scheme, port and path are not compared, and a URL
        // without a host gives false.
        return host != null && host.equalsIgnoreCase(Uri.parse(UrlUtils.buildUrl("")).getHost());
    }
}
