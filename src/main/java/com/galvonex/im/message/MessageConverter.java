/*
 * Copies message fields between the queue's SendMessageItem, the network SendRequestItem and the
 * ChatMessage kept after a send. toRequestItem and fromRequestItem move the same nine fields in
 * opposite directions. toChatMessage builds the stored message from a send result, taking the body
 * from the request and the ids and status from the outcome.
 */
package com.galvonex.im.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.ChatMessage;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.imsdk.model.SendRequestItem;
import com.galvonex.imsdk.model.SendResult;

/** Field mapping between the item to send, the request item and the sent message. */
public class MessageConverter {

    /** A failed result has no server msgId or group: the request item's are kept. */
    public static ChatMessage toChatMessage(SendResult result) {
        SendRequestItem request = result.getRequestItem();
        ChatMessage message = new ChatMessage();
        // clientMsgId always keeps the client's own id, even after msgId takes the server's.
        message.clientMsgId = request.msgId;
        // A failed send leaves the result's msgId null, so msgId falls back to the client id and
        // equals clientMsgId.
        message.msgId = TextUtils.isEmpty(result.getMsgId()) ? request.msgId : result.getMsgId();
        // The result's group is empty when a successful reply had no groupId, and then the
        // request's group is kept.
        message.groupId = TextUtils.isEmpty(result.getGroupId()) ? request.groupId : result.getGroupId();
        message.sendTime = request.sendTime;
        message.msgType = request.msgType;
        message.content = request.content;
        message.param = request.param;
        // Status depends only on isSuccess; errorMsg is copied either way and stays null after a
        // successful send.
        message.status = result.isSuccess() ? MsgCacheItem.STATUS_SENT : MsgCacheItem.STATUS_FAILED;
        message.errorMsg = result.getErrorMsg();
        return message;
    }

    public static SendMessageItem fromRequestItem(SendRequestItem request) {
        SendMessageItem item = new SendMessageItem();
        item.publicId = request.publicId;
        item.groupId = request.groupId;
        item.toUserId = request.toUserId;
        item.msgId = request.msgId;
        item.sendTime = request.sendTime;
        item.msgType = request.msgType;
        item.content = request.content;
        item.msgLen = request.msgLen;
        item.param = request.param;
        return item;
    }

    public static SendRequestItem toRequestItem(SendMessageItem item) {
        SendRequestItem request = new SendRequestItem();
        request.publicId = item.publicId;
        request.groupId = item.groupId;
        request.toUserId = item.toUserId;
        request.msgId = item.msgId;
        request.sendTime = item.sendTime;
        request.msgType = item.msgType;
        request.content = item.content;
        request.msgLen = item.msgLen;
        request.param = item.param;
        return request;
    }
}
