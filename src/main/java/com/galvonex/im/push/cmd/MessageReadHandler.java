/*
 * Syncs message read state from a push. A non-empty lastUpdateTime is compared as a string with
 * the read time held in EmpTimeStore and forwarded to AppSession when it is newer or nothing is
 * stored.
 */
package com.galvonex.im.push.cmd;

import android.text.TextUtils;

import com.dornemex.emp.data.user.EmpTimeStore;
import com.melvenix.android.service.AppSession;
import com.melvenix.android.util.AtPatterns;
import com.galvonex.im.push.BaseCmdHandler;

import org.json.JSONObject;

public class MessageReadHandler extends BaseCmdHandler {

    @Override
    protected void handle(JSONObject payload) {
        String lastUpdateTime = payload.optString("lastUpdateTime");
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            String localTime = EmpTimeStore.getInstance().getMessageReadTime();
            // Equal times do not trigger another sync.
            if (AtPatterns.isEmpty(localTime) || lastUpdateTime.compareTo(localTime) > 0) {
                AppSession.getInstance().syncMessageRead(lastUpdateTime);
            }
        }
    }

    @Override
    public String getType() {
        return "messageRead";
    }

}
