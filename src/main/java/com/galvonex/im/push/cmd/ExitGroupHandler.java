/*
 * Starts an exit-group sync when no exit-group time is stored locally or the pushed lastUpdateTime
 * string sorts after the stored one. Equal or older times leave state untouched.
 */
package com.galvonex.im.push.cmd;

import com.melvenix.android.data.prefs.SyncSettings;
import com.melvenix.android.service.AppSession;
import com.melvenix.android.util.AtPatterns;
import com.galvonex.im.push.BaseCmdHandler;

import org.json.JSONObject;

public class ExitGroupHandler extends BaseCmdHandler {

    @Override
    protected void handle(JSONObject payload) {

        String lastUpdateTime = payload.optString("lastUpdateTime");
        String localTime = SyncSettings.getExitGroupTime();

        if (AtPatterns.isEmpty(localTime)
                || lastUpdateTime.compareTo(localTime) > 0) {
            AppSession.getInstance().syncExitGroup();
        }
    }

    @Override
    public String getType() {
        return "exitGroup";
    }

}
