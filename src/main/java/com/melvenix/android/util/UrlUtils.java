/*
 * Stores the server address in the global preferences and joins it with a path. Each build method
 * goes through buildUrl, so every caller gets the same absolute URL for a path.
 */
package com.melvenix.android.util;

import com.melvenix.android.data.prefs.GlobalPrefs;

/** Builds the URLs of the app's server from its address setting. */
public class UrlUtils {
    public static void setServerAddress(String address) {
        GlobalPrefs.getStore().putStringValue("server_address", address);
    }

    public static String buildUrl(String path) {
        String base = GlobalPrefs.getStore().getStringValue("server_address");
        // Exactly one slash ends up between the parts: base "host/" with path "/api" gives
        // "host/api", and so does "host" with "api".
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static String buildUploadUrl(String path) {
        return buildUrl(path);
    }

    public static String buildJsonRequestUrl(String path) {
        return buildUrl(path);
    }

    public static String buildRequestUrl(String path) {
        return buildUrl(path);
    }
}
