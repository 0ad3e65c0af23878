package com.galvonex.erp.model;

import com.melvenix.android.data.prefs.TeamSettings;

/** Follows the server's changes to the user's ERP status. */
public class ErpModelHelper {
    public static void updateErpStatus(long lastUpdateTime) {
        // Only the time of the server's last change is stored here, not the status itself.
        TeamSettings.setErpFetchTimeStamp(lastUpdateTime);
    }
}
