package com.melvenix.android.util;

import android.net.Uri;
import android.os.Bundle;

/** Query strings for URLs handed out of the app. */
public class SchemeOutUtil {
    /** "k=v&…" of the params, encoded; appended to url (after ? or &) when url is given. */
    public static String encodeUrl(String url, Bundle params) {
        StringBuilder query = new StringBuilder();
        for (String key : params.keySet()) {
            // A null value is written as "key=".
            Object value = params.get(key);
            if (query.length() > 0) {
                query.append('&');
            }
            // Uri.encode escapes '=', '&' and spaces, so a key or value cannot split the query.
            query.append(Uri.encode(key)).append('=').append(Uri.encode(value == null ? "" : String.valueOf(value)));
        }
        if (url == null) {
            return query.toString();
        }
        // "a?x=1" with y="b c" gives "a?x=1&y=b%20c". Empty params still append the separator, so
        // "a" gives "a?".
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
