package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Parses bridge URLs. "xuntong:fn:cid:data" becomes "xuntong://xuntong:cid/fn?data", so that, as
 * for "cloudhub://ns:cid/fn?data", the first path segment is the function, the port the callback
 * id and the query the (decoded) data.
 */
public class UrlUtils {
    private static final String XUNTONG = "xuntong:";

    public static Uri parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith(XUNTONG)) {
            return Uri.parse(url);
        }
        // A limit of 3 keeps colons in the data: "xuntong:fn:7:a:b" gives fn, 7 and "a:b".
        String[] parts = url.substring(XUNTONG.length()).split(":", 3);
        // Both a function name and a callback part are required; otherwise null, as for empty
        // input.
        if (parts.length < 2 || TextUtils.isEmpty(parts[0])) {
            return null;
        }
        return Uri.parse("xuntong://xuntong:" + parts[1] + "/" + parts[0] + (parts.length > 2 ? "?" + parts[2] : ""));
    }
}
