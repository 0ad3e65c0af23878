package com.melvenix.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
    /** The text as a UTF-8 URL query value. */
    public static String encodeURL(String text) {
        try {
            // Form encoding, so "a b&c" becomes "a+b%26c"; spaces turn into plus signs.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            return text;
        }
    }
}
