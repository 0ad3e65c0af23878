/*
 * Caches, per (groupId, msgId), how many members have not read a message, in the msg_unread table.
 * Each new value replaces the earlier one, and readers get -1 for a message that has no row.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

/** How many members have not read each of the user's sent messages. */
public class MsgUnreadCacheItem {
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS msg_unread ("
            + "groupId TEXT NOT NULL, msgId TEXT NOT NULL, unreadCount INTEGER, PRIMARY KEY (groupId, msgId))";

    public static void handleNewMsgUnreadData(String groupId, String msgId, int unreadCount) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", msgId);
        values.put("unreadCount", unreadCount);
        CacheDatabase.open(CREATE_TABLE).replace("msg_unread", null, values);
    }

    /** -1 when not known. */
    public static int getUnreadCount(String groupId, String msgId) {
        try (Cursor c = CacheDatabase.open(CREATE_TABLE).query("msg_unread", new String[]{"unreadCount"},
                "groupId = ? AND msgId = ?", new String[]{groupId, msgId}, null, null, null)) {
            // -1 keeps "no row" apart from a stored count of 0, which means every member has read
            // the message.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }
}
