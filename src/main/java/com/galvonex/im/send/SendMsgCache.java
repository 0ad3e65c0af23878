package com.galvonex.im.send;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.ChatMessage;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.event.GroupMessagesEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the rows of messages being sent in the local message table: a pending row (status
 * sending) keyed by the client msgId before the send, then the sent row under the server msgId,
 * or the row marked failed.
 */
public class SendMsgCache {

    /** Writes or replaces the pending row; a file item is announced again once uploaded. */
    public static void onBeforeSend(SendMessageItem item) {
        ContentValues values = new ContentValues();
        // An empty string, never null, so the later groupId = ? match finds this row.
        values.put("groupId", groupIdOf(item.groupId));
        values.put("msgId", item.msgId);
        values.put("msgType", item.msgType);
        values.put("content", item.content);
        values.put("fromUserId", Me.get().id);
        values.put("paramJson", item.param);
        values.put("sendTime", item.sendTime);
        values.put("status", MsgCacheItem.STATUS_SENDING);
        // replace instead of insert, so when an item is sent again, its row is overwritten
        // wherever the table's key matches.
        MsgCacheItem.getDb().replace(MsgCacheItem.TABLE, null, values);
        EventBus.getDefault().post(new GroupMessagesEvent(groupIdOf(item.groupId)));
    }

    /** item is the message as it was sent (client msgId and group); message is the outcome. */
    public static void onMessageSent(ChatMessage message, SendMessageItem item) {
        ContentValues values = new ContentValues();
        values.put("status", message.status);
        // A failed row keeps its client msgId and its content. Only a sent row moves to the
        // server's msgId and group.
        if (message.status == MsgCacheItem.STATUS_SENT) {
            values.put("groupId", groupIdOf(message.groupId));
            values.put("msgId", message.msgId);
            values.put("msgType", message.msgType);
            values.put("content", message.content);
            values.put("paramJson", message.param);
            values.put("sendTime", message.sendTime);
        }
        // The row is found by the ids it was written under, those of item. For a sent message to a
        // person, both groupId and msgId change in this update.
        MsgCacheItem.getDb().update(MsgCacheItem.TABLE, values, "groupId = ? AND msgId = ?",
                new String[]{groupIdOf(item.groupId), item.msgId});
    }

    /** A message to a person has no group until the server makes one. */
    private static String groupIdOf(String groupId) {
        return TextUtils.isEmpty(groupId) ? "" : groupId;
    }
}
