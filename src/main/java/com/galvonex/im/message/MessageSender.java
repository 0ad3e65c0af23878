/*
 * Turns a queued item into a request, posts it as JSON to the send action with a blocking call,
 * and fills a SendResult from the reply. The result is given the request item and the request's
 * group before the call, so a failed send or a JSON error still carries them. The callback runs on
 * the calling thread once the network call has returned and the result is filled.
 */
package com.galvonex.im.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.send.SendCallback;
import com.galvonex.imsdk.model.SendRequestItem;
import com.galvonex.imsdk.model.SendResult;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one message to the server, on the calling thread (the send queue's, which keeps the
 * order), and tells the callback the outcome once.
 */
public class MessageSender {
    private static final MessageSender INSTANCE = new MessageSender();

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    public void send(SendMessageItem item, SendCallback<SendResult> callback) {
        SendRequestItem request = MessageConverter.toRequestItem(item);
        SendResult result = new SendResult();
        result.setRequestItem(request);
        // A success later overwrites this with the server's value, which is empty when the reply
        // has no groupId, because optString gives "" for a missing key.
        result.setGroupId(request.groupId);
        try {
            JSONObject body = new JSONObject();
            body.put("groupId", request.groupId);
            body.put("toUserId", request.toUserId);
            body.put("publicId", request.publicId);
            body.put("msgType", request.msgType);
            body.put("content", request.content);
            body.put("msgLen", request.msgLen);
            body.put("param", request.param);
            body.put("clientMsgId", request.msgId);
            body.put("sendTime", request.sendTime);
            Response<String> response = NetworkClient.getInstance().executeSync(
                    new JSONRequest("xuntong/ecLite/convers/send.action", body.toString(), null));
            if (response.isSuccess()) {
                // A reply that is not valid JSON throws here and lands in the catch, which leaves
                // success false and keeps the parse error's message.
                JSONObject data = new JSONObject(response.getResult());
                result.setMsgId(data.optString("msgId"));
                result.setGroupId(data.optString("groupId"));
                result.setUnreadData(data.optInt("unreadData"));
                result.setSuccess(true);
            } else {
                result.setErrorCode(response.getError().getErrorCode());
                result.setErrorMsg(response.getError().getErrorMessage());
            }
        } catch (JSONException e) {
            result.setErrorMsg(e.getMessage());
        }
        // Reached on success, on a server error and after a JSON error alike.
        callback.handleResult(result);
    }
}
