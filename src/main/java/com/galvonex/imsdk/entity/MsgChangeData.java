package com.galvonex.imsdk.entity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One change to a stored message (quick expression, reply count or solitaire replies). The JSON
 * form names the kind "dataKey" and carries the value in "data", whose JSON type follows the kind.
 */
public class MsgChangeData {
    public String groupId;
    public String msgId;
    public String dataType;
    public int replyCount;
    public String solitaireJSON;
    public QuickExprChangeData quickExprData;

    public MsgChangeData() {
    }

    public MsgChangeData(JSONObject json) {
        groupId = json.optString("groupId");
        msgId = json.optString("msgId");
        dataType = json.optString("dataKey");
        // The JSON type of data decides the kind, not dataKey. A number is a reply count, an array
        // is solitaire replies, and an object is a quick-expression change. Anything else leaves
        // all three unset.
        Object data = json.opt("data");
        if (data instanceof Number) {
            // intValue drops any fraction, so 2.7 becomes 2.
            replyCount = ((Number) data).intValue();
        } else if (data instanceof JSONArray) {
            solitaireJSON = data.toString();
        } else if (data instanceof JSONObject) {
            JSONObject obj = (JSONObject) data;
            quickExprData = new QuickExprChangeData();
            quickExprData.expr = obj.optString("expr");
            quickExprData.action = obj.optString("action");
            quickExprData.personId = obj.optString("personId");
        }
    }

    /** A person adding ("add") or removing ("del") a quick expression. */
    public static class QuickExprChangeData {
        public String expr;
        public String action;
        public String personId;
    }
}
