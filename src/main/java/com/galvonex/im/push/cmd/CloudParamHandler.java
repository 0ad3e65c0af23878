/*
 * Syncs cloud parameters when a push reports a lastUpdateTime newer than the one stored in
 * SyncSettings, or when nothing is stored yet.
 */
package com.galvonex.im.push.cmd;

import com.melvenix.android.data.prefs.SyncSettings;
import com.melvenix.android.service.AppSession;
import com.melvenix.android.util.AtPatterns;
import com.galvonex.im.push.BaseCmdHandler;

import org.json.JSONObject;

public class CloudParamHandler extends BaseCmdHandler {

    @Override
    protected void handle(JSONObject payload) {

        String lastUpdateTime = payload.optString("lastUpdateTime");
        String localTime = SyncSettings.getCloudParamTime();

        // compareTo is lexicographic, so it follows time order only when both strings share one
        // fixed-width format; an absent push time is an empty string and never beats a stored
        // time.
        if (AtPatterns.isEmpty(localTime)
                || lastUpdateTime.compareTo(localTime) > 0) {
            AppSession.getInstance().syncCloudParam(lastUpdateTime);
        }
    }

    @Override
    public String getType() {
        return "mCloudParam";
    }

}
