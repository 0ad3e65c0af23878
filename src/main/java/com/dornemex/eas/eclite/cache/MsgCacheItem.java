package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The local message table: one row per (groupId, msgId) with the message's send status, its
 * param JSON and its translation state.
 */
public class MsgCacheItem {
    public static final String TABLE = "message";
    public static final int STATUS_SENT = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SENDING = 3;

    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "groupId TEXT NOT NULL, msgId TEXT NOT NULL, msgType INTEGER, content TEXT, "
            + "fromUserId TEXT, paramJson TEXT, status INTEGER, translationState INTEGER, "
            + "sendTime TEXT, "
            + "PRIMARY KEY (groupId, msgId))";

    public static SQLiteDatabase getDb() {
        return CacheDatabase.open(CREATE_TABLE);
    }

    /** Messages still marked as being sent become failed (nothing sends them any more). */
    public static void cancelAllSending() {
        ContentValues values = new ContentValues();
        values.put("status", STATUS_FAILED);
        getDb().update(TABLE, values, "status = ?", new String[]{String.valueOf(STATUS_SENDING)});
    }

    public static void updateImageMsgParam(String groupId, String msgId, String paramJson) {
        ContentValues values = new ContentValues();
        values.put("paramJson", paramJson);
        update(groupId, msgId, values);
    }

    public static void updateMsgTranslationState(String groupId, String msgId, int state) {
        ContentValues values = new ContentValues();
        values.put("translationState", state);
        update(groupId, msgId, values);
    }

    private static void update(String groupId, String msgId, ContentValues values) {
        getDb().update(TABLE, values, "groupId = ? AND msgId = ?", new String[]{groupId, msgId});
    }
}
