package com.galvonex.ui.activity.focuspush;

import com.melvenix.android.data.prefs.TeamSettings;

/** Follows the user's duty state (focus push): keeps when it last changed. */
public class FocusPushHelper {
    public static void onDutyStateChanged() {
        // Wall-clock milliseconds; each change overwrites the last under this key.
        TeamSettings.setLongSetting("dutyStateChangeTime", System.currentTimeMillis());
    }
}
