/*
 * Static string, path and blocked-app checks; isChinese, isNumeric and isValidPath answer false
 * for null or empty text.
 */
package com.melvenix.android.util;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.TeamSettings;

import org.json.JSONArray;

import java.io.File;

public class AppUtils {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** True when the text holds a CJK character. */
    public static boolean isChinese(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            // Each UTF-16 char is checked by itself, and the first Han char found returns true at
            // once.
            if (Character.UnicodeScript.of(s.charAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNumeric(String s) {
        // Only ASCII digits, with no sign or point: "042" is true, while "-4" and "4.2" are false.
        return !isEmpty(s) && s.matches("[0-9]+");
    }

    public static boolean isValidPath(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    /** True when the team's config lists the app among its blocked apps. */
    public static boolean shouldBlockApp(String appId) {
        // A missing or malformed list makes the JSONArray constructor throw, which ends in false;
        // for example, a stored ["a","b"] with appId "b" gives true.
        try {
            JSONArray blocked = new JSONArray(TeamSettings.getStringSetting("blockedApps"));
            for (int i = 0; i < blocked.length(); i++) {
                if (blocked.optString(i).equals(appId)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // no list stored
        }
        return false;
    }
}
