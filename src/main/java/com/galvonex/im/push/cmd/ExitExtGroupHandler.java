/*
 * Triggers a sync of exited external groups when no local time is stored or the pushed
 * lastUpdateTime string sorts after the stored one. The pushed time itself is not passed to the
 * sync.
 */
package com.galvonex.im.push.cmd;

import com.melvenix.android.data.prefs.SyncSettings;
import com.melvenix.android.service.AppSession;
import com.melvenix.android.util.AtPatterns;
import com.galvonex.im.push.BaseCmdHandler;

import org.json.JSONObject;

public class ExitExtGroupHandler extends BaseCmdHandler {

    @Override
    protected void handle(JSONObject payload) {
        String lastUpdateTime = payload.optString("lastUpdateTime");
        String localTime = SyncSettings.getExitExtGroupTime();
        if (AtPatterns.isEmpty(localTime) || lastUpdateTime.compareTo(localTime) > 0) {
            AppSession.getInstance().syncExitExtGroup();
        }
    }

    @Override
    public String getType() {
        return "exitExtGroup";
    }

}
