package com.galvonex.im.focusAttention;

import com.melvenix.android.data.prefs.TeamSettings;

/** Follows the server's changes to the special-attention list; only a newer time is kept. */
public class FocusAttentionHelper {
    public static void updateFocusAttention(long lastUpdateTime) {
        // A time older than or equal to the kept one never overwrites it, so a late or repeated
        // notice changes nothing.
        if (lastUpdateTime > TeamSettings.getLongSetting("focusAttentionUpdateTime")) {
            TeamSettings.setLongSetting("focusAttentionUpdateTime", lastUpdateTime);
        }
    }
}
