package com.melvenix.android.data.prefs;

import com.melvenix.android.util.SharedStore;

/** Settings of the app as a whole (not of one team) that the push commands keep. */
public class SpSettings {
    public static SharedStore getPreferences() {
        // A new handle on each call. XlogSettings and LoginStatusSettings keep their times in this
        // store too.
        return new SharedStore("sp_settings");
    }
}
