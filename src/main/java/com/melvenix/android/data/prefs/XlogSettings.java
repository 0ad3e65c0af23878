package com.melvenix.android.data.prefs;

/** Time of the last log upload the server asked for; 0 when none. */
public class XlogSettings {
    public static long getXlogTime() {
        // Kept in the "sp_settings" store, not in a team's store.
        return SpSettings.getPreferences().getLongValue("xlog_time");
    }

    public static void setXlogTime(long time) {
        SpSettings.getPreferences().putLongValue("xlog_time", time);
    }
}
