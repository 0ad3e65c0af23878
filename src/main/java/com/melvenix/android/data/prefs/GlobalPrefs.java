package com.melvenix.android.data.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.emp.core.session.SessionManager;
import com.melvenix.android.util.SharedStore;

/** Settings of the app as a whole, not of one team. */
public class GlobalPrefs {
    public static SharedStore getStore() {
        // A new handle on each call, always over "yzj_global".
        return new SharedStore("yzj_global");
    }

    public static boolean isSpecialAttentionOpen() {
        return getStore().getBooleanValue("special_attention", false);
    }

    /** Signed out while the session holds no token. */
    public static boolean isLoggedOut(Context context) {
        // A null or empty token counts as logged out. The context is not read, so null is
        // accepted.
        return TextUtils.isEmpty(SessionManager.getInstance().getOpenToken());
    }
}
