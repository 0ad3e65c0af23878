package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.util.List;

/** Base of the received messages a chat shows; each kind's entity reads its own param. */
public class RecMessageItem {
    public String msgId;
    public String groupId;
    public String fromUserId;
    public int msgType;
    public String content;
    public String paramJson;
    public List<MsgQuickExpr> quickExprs;

    /** Shown on the left: sent by someone other than the signed-in user. */
    public boolean isLeftShow() {
        // TextUtils.equals treats two nulls as equal, so with no user id, a message without a
        // sender shows on the right.
        return !TextUtils.equals(fromUserId, Me.get().id);
    }

    /** Fills the kind's fields from paramJson; the base has none. */
    public void parseParam() {
    }
}
