/*
 * An immutable record of one message's changed state in a chat: its group and message ids, quick
 * expressions, reply count and solitaire data as JSON text, all set in the constructor and only
 * read through getters.
 */
package com.galvonex.im.event;

import com.dornemex.eas.eclite.model.MsgQuickExpr;

import java.util.List;

/** The full changed state of one message of the open chat, fetched by the catch-up. */
public class MsgChangeNotice {
    private final String groupId;
    private final String msgId;
    private final List<MsgQuickExpr> quickExprs;
    private final int replyCount;
    private final String solitaireJSON;

    public MsgChangeNotice(String groupId, String msgId, List<MsgQuickExpr> quickExprs, int replyCount, String solitaireJSON) {
        this.groupId = groupId;
        this.msgId = msgId;
        // The list is stored as given, so later changes to it by the caller show through
        // getQuickExprs.
        this.quickExprs = quickExprs;
        this.replyCount = replyCount;
        this.solitaireJSON = solitaireJSON;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public List<MsgQuickExpr> getQuickExprs() {
        return quickExprs;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getSolitaireJSON() {
        return solitaireJSON;
    }
}
