/*
 * Static helpers, most resolving through the application context so they work without a screen at
 * hand: strings and formatting, a null-tolerant collection check, an unchecked cast, the local
 * broadcast manager and a connectivity check.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;

import java.util.Collection;

/** The app context's resources, its local broadcasts, and small checks. */
public class ResourceUtils {
    public static String getString(int resId) {
        return MelvenixApplication.getContext().getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return MelvenixApplication.getContext().getString(resId, args);
    }

    /** Each argument is a string resource, resolved before formatting. */
    public static String formatString(int resId, int[] argResIds) {
        Object[] args = new Object[argResIds.length];
        for (int i = 0; i < argResIds.length; i++) {
            args[i] = getString(argResIds[i]);
        }
        return formatString(resId, args);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object o) {
        // No check happens here; a wrong type fails with ClassCastException where the caller
        // stores the result.
        return (T) o;
    }

    /** The one manager of the app's local broadcasts, shared by senders and receivers. */
    public static LocalBroadcastManager getBroadcastManager() {
        return LocalBroadcastManager.getInstance(MelvenixApplication.getContext());
    }

    public static class NetworkUtils {
        public static boolean isNetworkAvailable() {
            ConnectivityManager cm = (ConnectivityManager) MelvenixApplication.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network gives null, which is read as unavailable.
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
    }
}
