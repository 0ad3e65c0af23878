package com.melvenix.android.data.prefs;

import com.galvonex.config.FeatureConfigsManager;

public class PrefsHelper {
    /** The team's "workbenchCache" switch: open the workbench from its cached page URL. */
    public static boolean isWorkBenchCacheEnabled() {
        // false is passed as the default, so a config without the switch reads as off.
        return FeatureConfigsManager.getInstance().getBoolean("workbenchCache", false);
    }
}
