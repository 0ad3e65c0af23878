/*
 * Handles the subscribed-apps push by passing its lastUpdateTime, or an empty string when it is
 * absent, to the app-center query task every time.
 */
package com.galvonex.im.push.cmd;

import com.galvonex.im.push.BaseCmdHandler;
import com.galvonex.service.appcenter.AppCenterNavigator;

import org.json.JSONObject;

public class AppSubscribeHandler extends BaseCmdHandler {

    @Override
    protected void handle(JSONObject payload) {
        AppCenterNavigator.queryListAppFromUserTask(payload.optString("lastUpdateTime"));
    }

    @Override
    public String getType() {
        return "appSub";
    }
}
