package com.melvenix.android.data.prefs.login;

import com.melvenix.android.data.prefs.SpSettings;

/** Time of the last desktop-login status the app knows; 0 when none. */
public class LoginStatusSettings {
    public static long getLoginStatusTime() {
        // Kept in the same "sp_settings" store as the log upload time.
        return SpSettings.getPreferences().getLongValue("login_status_time");
    }
}
