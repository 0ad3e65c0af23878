package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A text message. From param: its mark blocks (markBlocks), the forward header
 * (forwardPersonName, forwardGroupName, forwardSendTime or forwardSendTimestamp), the reply header
 * (replyMsgId, replyRootMsgId, replyPersonId, replyPersonName, replySummary) and a translation.
 * translationState: 0 none, 1 translating, 2 done, 3 reset, 4 hidden.
 */
public class TextMsgEntity extends RecMessageItem {
    public List<MarkBlock> markBlocks;
    public String forwardPersonName;
    public String forwardSendTime;
    public String forwardGroupName;
    public long forwardSendTimestamp;
    public String replyMsgId;
    public String replyRootMsgId;
    public String replyPersonId;
    private String replyPersonName;
    private String replySummary;
    public int translationState;
    public String translation;

    @Override
    public void parseParam() {
        try {
            JSONObject param = new JSONObject(TextUtils.isEmpty(paramJson) ? "{}" : paramJson);
            markBlocks = MarkBlockHelper.fromJsonArray(param.optJSONArray("markBlocks"));
            forwardPersonName = param.optString("forwardPersonName");
            forwardSendTime = param.optString("forwardSendTime");
            forwardGroupName = param.optString("forwardGroupName");
            // 0 when absent, so forwardSendTime is the only time a forward without a timestamp
            // has.
            forwardSendTimestamp = param.optLong("forwardSendTimestamp");
            replyMsgId = param.optString("replyMsgId");
            // A missing root falls back to replyMsgId. A reply to a top-level message therefore
            // names that message as its root.
            replyRootMsgId = param.optString("replyRootMsgId", replyMsgId);
            replyPersonId = param.optString("replyPersonId");
            replyPersonName = param.optString("replyPersonName");
            replySummary = param.optString("replySummary");
            translation = param.optString("translation");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isReplyMsg() {
        // A missing key yields "", which counts as not a reply.
        return !TextUtils.isEmpty(replyMsgId);
    }

    public String getReplyPersonName() {
        return replyPersonName;
    }

    /** The quoted message as the reply header shows it: "Name: text". */
    public String getMsgReplyForShowing() {
        // Example: replyPersonName "Ann" and replySummary "ok" give "Ann: ok".
        return replyPersonName + ": " + replySummary;
    }
}
