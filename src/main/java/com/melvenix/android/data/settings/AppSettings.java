package com.melvenix.android.data.settings;

import com.melvenix.android.data.prefs.GlobalPrefs;

/** App settings. */
public class AppSettings {
    /** Which file picker selectFile opens: "my file" (on by default) or the older file screen. */
    public static boolean isMyFileEnabled() {
        // true is passed as the default, so an unset value opens "my file".
        return GlobalPrefs.getStore().getBooleanValue("my_file_enabled", true);
    }
}
