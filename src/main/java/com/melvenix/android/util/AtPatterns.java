package com.melvenix.android.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class AtPatterns {
    /** "@name": group 1 is the name, starting right after the "@". */
    public static final Pattern AT_PERSON_PATTERN = Pattern.compile("@([^@\\s]+)");

    /**
     * True for null and for a zero-length string.
     */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
