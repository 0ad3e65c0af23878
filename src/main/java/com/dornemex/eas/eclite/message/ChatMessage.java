package com.dornemex.eas.eclite.message;

/**
 * A sent message as the chat list keeps it: msgId is the server's (the client's when the send
 * failed), clientMsgId the one the pending row was shown under; status as the message table's.
 */
public class ChatMessage {
    public String msgId;
    public String clientMsgId;
    public String groupId;
    public String sendTime;
    public int msgType;
    public String content;
    public String param;
    /**
     * Holds MsgCacheItem's STATUS_SENT, STATUS_FAILED or STATUS_SENDING values.
     */
    public int status;
    public String errorMsg;
}
