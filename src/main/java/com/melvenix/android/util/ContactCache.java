package com.melvenix.android.util;

/** Hands data from a picker screen to the screen that opened it, in memory. */
public class ContactCache {
    private static final ContactCache INSTANCE = new ContactCache();
    /**
     * A single slot: each setData replaces the previous value, and clear empties it.
     */
    private Object data;

    public static ContactCache getInstance() {
        return INSTANCE;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void clear() {
        data = null;
    }
}
