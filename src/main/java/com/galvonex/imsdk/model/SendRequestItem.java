package com.galvonex.imsdk.model;

/** One message as the send request carries it. */
public class SendRequestItem {
    public String publicId;
    public String groupId;
    public String toUserId;
    public String msgId;
    public String sendTime;
    public int msgType;
    public String content;
    /**
     * msgLen travels separately from content and is not worked out from it here.
     */
    public int msgLen;
    public String param;
}
