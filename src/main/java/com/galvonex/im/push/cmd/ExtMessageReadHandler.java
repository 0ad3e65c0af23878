/*
 * Syncs external-message read state when a push carries a non-empty lastUpdateTime that is newer
 * than the stored read time, or when no read time is stored yet.
 */
package com.galvonex.im.push.cmd;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.SyncSettings;
import com.melvenix.android.service.AppSession;
import com.melvenix.android.util.AtPatterns;
import com.galvonex.im.push.BaseCmdHandler;

import org.json.JSONObject;

public class ExtMessageReadHandler extends BaseCmdHandler {

    @Override
    protected void handle(JSONObject payload) {
        String lastUpdateTime = payload.optString("lastUpdateTime");
        // Empty push times are skipped outright, so an empty local time alone never triggers a
        // sync here.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            String localTime = SyncSettings.getExtMessageReadTime();
            if (AtPatterns.isEmpty(localTime) || lastUpdateTime.compareTo(localTime) > 0) {
                AppSession.getInstance().syncExtMessageRead(lastUpdateTime);
            }
        }
    }

    @Override
    public String getType() {
        return "extMessageRead";
    }
}
