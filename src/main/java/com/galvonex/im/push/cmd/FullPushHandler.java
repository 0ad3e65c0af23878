/*
 * Logs each full push payload and hands its type and msg, both read as strings, to the delegate.
 * This handler does no parsing or local handling of its own.
 */
package com.galvonex.im.push.cmd;

import com.galvonex.delegate.DelegateHelper;
import com.galvonex.im.push.BaseCmdHandler;
import com.galvonex.log.AppLogger;

import org.json.JSONObject;

public class FullPushHandler extends BaseCmdHandler {

    private static final String TAG = "FullPushHandler";

    @Override
    protected void handle(JSONObject payload) {
        AppLogger.debug(TAG, "realHandSingleMessage: " + payload.toString());

        String type = payload.optString("type");
        String msg = payload.optString("msg");
        if (msg == null) {
            return;
        }

        DelegateHelper.INSTANCE.parseFullPushCmd(type, msg);
    }

    @Override
    public String getType() {
        return "fullPush";
    }

}
