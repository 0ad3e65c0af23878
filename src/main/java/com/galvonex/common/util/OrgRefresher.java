package com.galvonex.common.util;

import android.text.TextUtils;

/** Server time strings in the app's pattern (yyyy-MM-dd HH:mm:ss). */
public class OrgRefresher {
    /** "2024-05-01T08:30:00.0" → "2024-05-01 08:30:00"; null or empty as given. */
    public static String normalizeTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return time;
        }
        String t = time.replace('T', ' ');
        int dot = t.lastIndexOf('.');
        // A dot counts as the fraction only when it follows the last colon.
        return dot > t.lastIndexOf(':') ? t.substring(0, dot) : t;
    }
}
