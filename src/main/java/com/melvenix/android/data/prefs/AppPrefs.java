/*
 * Wraps a SharedStore named "app_prefs"; getInstance opens a new wrapper on each call, and
 * putString just forwards to putStringValue.
 */
package com.melvenix.android.data.prefs;

import com.melvenix.android.util.SharedStore;

/** The app's own values kept across starts. */
public class AppPrefs extends SharedStore {
    private AppPrefs() {
        super("app_prefs");
    }

    public static AppPrefs getInstance() {
        return new AppPrefs();
    }

    public void putString(String key, String value) {
        putStringValue(key, value);
    }
}
