package com.galvonex.imsdk.model;

/**
 * The outcome of one send: on success the server's msgId, the group (made by the server for a
 * message to a person) and how many members have not read it; else the error.
 */
public class SendResult {
    /**
     * false until it is set, so a new result counts as failed.
     */
    private boolean success;
    private SendRequestItem requestItem;
    private String groupId;
    private String msgId;
    /**
     * Set only on success, and 0 otherwise.
     */
    private int unreadData;
    /**
     * Stays 0 when a JSON error caused the failure; then only errorMsg is set.
     */
    private int errorCode;
    private String errorMsg;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public SendRequestItem getRequestItem() {
        return requestItem;
    }

    public void setRequestItem(SendRequestItem requestItem) {
        this.requestItem = requestItem;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getUnreadData() {
        return unreadData;
    }

    public void setUnreadData(int unreadData) {
        this.unreadData = unreadData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
