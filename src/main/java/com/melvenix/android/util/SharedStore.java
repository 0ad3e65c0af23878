/*
 * Wraps one private preferences file opened by name from the application context; typed getters
 * read with a default, and each put or delete opens its own editor and commits it, so several puts
 * mean several separate writes.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * One named SharedPreferences file of the app. Getters without a default give "", 0, 0L or
 * false; every put is written at once.
 */
public class SharedStore {
    private final SharedPreferences prefs;

    public SharedStore(String name) {
        prefs = MelvenixApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The caller batches edits on this editor and must commit or apply it; nothing here saves it.
     */
    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    public boolean containsKey(String key) {
        return prefs.contains(key);
    }

    /**
     * A key stored with another type makes the SharedPreferences getter throw ClassCastException
     * rather than return the default.
     */
    public String getStringValue(String key) {
        return getStringValue(key, "");
    }

    public String getStringValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public int getIntValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLongValue(String key) {
        return getLongValue(key, 0L);
    }

    public long getLongValue(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putStringValue(String key, String value) {
        // commit writes to disk on the calling thread before returning; its success flag is
        // dropped.
        prefs.edit().putString(key, value).commit();
    }

    public void putIntValue(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void putLongValue(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    public void putBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Removing a key that is absent still commits, with no change.
     */
    public void delete(String key) {
        prefs.edit().remove(key).commit();
    }
}
