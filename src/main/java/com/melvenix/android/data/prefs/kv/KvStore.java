package com.melvenix.android.data.prefs.kv;

import com.melvenix.android.util.SharedStore;

/** A persisted key/value store of strings. */
public class KvStore {
    private static final KvStore INSTANCE = new KvStore();

    public static KvStore getInstance() {
        return INSTANCE;
    }

    /** The value under key; null when none is stored. */
    public String decodeString(String key) {
        // null is passed as the default, so a missing key gives null, not "".
        return store().getStringValue(key, null);
    }

    public void encode(String key, String value) {
        store().putStringValue(key, value);
    }

    private static SharedStore store() {
        // A new handle on each call, always over "kv_store".
        return new SharedStore("kv_store");
    }
}
