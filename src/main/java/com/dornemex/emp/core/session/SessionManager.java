/*
 * Singleton over the global preference store that caches nothing in memory, so each read sees the
 * latest write.
 */
package com.dornemex.emp.core.session;

import com.melvenix.android.data.prefs.GlobalPrefs;

/** The session's token and values; an empty token means signed out. */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getOpenToken() {
        return GlobalPrefs.getStore().getStringValue("open_token");
    }

    public void setOpenToken(String token) {
        GlobalPrefs.getStore().putStringValue("open_token", token);
    }

    public void putValue(String key, String value) {
        // Keys get a "session_" prefix, so putValue("x", v) stores under "session_x" and cannot
        // overwrite "open_token".
        GlobalPrefs.getStore().putStringValue("session_" + key, value);
    }
}
