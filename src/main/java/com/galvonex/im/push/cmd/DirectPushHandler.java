/*
 * Routes direct push commands: the delegate gets first claim on each typed message. Anything the
 * delegate declines is applied locally only when it is a message change for one of a fixed set of
 * data keys.
 */
package com.galvonex.im.push.cmd;

import com.galvonex.delegate.DelegateHelper;
import com.galvonex.im.MsgChangeHelper;
import com.galvonex.im.push.BaseCmdHandler;
import com.galvonex.imsdk.entity.MsgChangeData;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class DirectPushHandler extends BaseCmdHandler {

    /**
     * Data keys whose msgChg pushes are applied directly; changes for any other key are dropped.
     */
    private static final Set<String> directKeys = new HashSet<>();

    static {
        directKeys.add("quickExpr");
        directKeys.add("replyCount");
        directKeys.add("solitaire");
    }

    @Override
    protected void handle(JSONObject payload) {

        String type = payload.optString("type");
        JSONObject msg = payload.optJSONObject("msg");

        // A missing or non-object msg ends handling before the delegate sees it.
        if (msg == null) {
            return;
        }

        if (DelegateHelper.INSTANCE.parseDirectPushCmd(type, msg)) {
            return;
        }

        if ("msgChg".equals(type)) {
            String key = msg.optString("dataKey");
            if (directKeys.contains(key)) {
                MsgChangeHelper.applyMessageChange(new MsgChangeData(msg),
                        "direct push arrive");
            }
        }

    }

    @Override
    public String getType() {
        return "directPush";
    }
}
