package com.galvonex.im.forceTopPub;

import com.melvenix.android.data.prefs.TeamSettings;

/** Keeps the time the force-top public accounts last changed. */
public class ForceTopPubHelper {
    public static void setForceTopUpdateTime(long time) {
        // Overwritten with no check, so an older time replaces a newer one.
        TeamSettings.setLongSetting("forceTopUpdateTime", time);
    }
}
