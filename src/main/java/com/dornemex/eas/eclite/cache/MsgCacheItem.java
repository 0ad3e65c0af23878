/*
 * Maps the message table of the signed-in user's database. fromServer builds row values from a
 * server JSON message, loadByGroup turns a group's rows into MsgCacheItem objects, and the update
 * methods change single columns of one (groupId, msgId) row. Each access goes through getDb, which
 * opens the current user's database and creates the table on first use there. Status moves between
 * sending, sent and failed, and cancelAllSending turns every sending row into failed.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The local message table: one row per (groupId, msgId) with the message's send status, its
 * param JSON and its translation state.
 */
public class MsgCacheItem {
    public static final String TABLE = "message";
    /**
     * Values of the status column; fromServer always writes STATUS_SENT.
     */
    public static final int STATUS_SENT = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SENDING = 3;

    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
            + "groupId TEXT NOT NULL, msgId TEXT NOT NULL, msgType INTEGER, content TEXT, "
            + "fromUserId TEXT, paramJson TEXT, status INTEGER, translationState INTEGER, "
            + "sendTime TEXT, "
            + "PRIMARY KEY (groupId, msgId))";

    public String groupId;
    public String msgId;
    public int msgType;
    public String content;
    public String fromUserId;
    public String paramJson;
    public int status;
    public int translationState;
    public String sendTime;

    /**
     * Each call goes through CacheDatabase.open, so it returns the database of whoever is signed
     * in at that moment.
     */
    public static SQLiteDatabase getDb() {
        return CacheDatabase.open(CREATE_TABLE);
    }

    /** The row of a message as the server sends it, marked sent. */
    public static ContentValues fromServer(JSONObject msg) {
        // optString gives "" for a missing key, so a message without msgId still yields values
        // with an empty id. translationState is not put, so a row inserted from these values has
        // no stored translation state.
        ContentValues values = new ContentValues();
        values.put("groupId", msg.optString("groupId"));
        values.put("msgId", msg.optString("msgId"));
        values.put("msgType", msg.optInt("msgType"));
        values.put("content", msg.optString("content"));
        values.put("fromUserId", msg.optString("fromUserId"));
        // The server's "param" key lands in the paramJson column.
        values.put("paramJson", msg.optString("param"));
        values.put("sendTime", msg.optString("sendTime"));
        values.put("status", STATUS_SENT);
        return values;
    }

    /** Messages still marked as being sent become failed (nothing sends them any more). */
    public static void cancelAllSending() {
        ContentValues values = new ContentValues();
        values.put("status", STATUS_FAILED);
        // A bulk update by status alone, across every group.
        getDb().update(TABLE, values, "status = ?", new String[]{String.valueOf(STATUS_SENDING)});
    }

    public static void updateImageMsgParam(String groupId, String msgId, String paramJson) {
        ContentValues values = new ContentValues();
        values.put("paramJson", paramJson);
        // When no row has this (groupId, msgId), the update changes nothing and creates no row.
        update(groupId, msgId, values);
    }

    public static void updateMsgTranslationState(String groupId, String msgId, int state) {
        ContentValues values = new ContentValues();
        values.put("translationState", state);
        update(groupId, msgId, values);
    }

    /** The group's messages, oldest first. */
    public static List<MsgCacheItem> loadByGroup(String groupId) {
        List<MsgCacheItem> list = new ArrayList<>();
        try (Cursor c = getDb().query(TABLE, new String[]{"msgId", "msgType", "content", "fromUserId", "paramJson",
                "status", "translationState", "sendTime"}, "groupId = ?", new String[]{groupId}, null, null, "sendTime, rowid")) {
            while (c.moveToNext()) {
                MsgCacheItem item = new MsgCacheItem();
                item.groupId = groupId;
                item.msgId = c.getString(0);
                item.msgType = c.getInt(1);
                item.content = c.getString(2);
                item.fromUserId = c.getString(3);
                item.paramJson = c.getString(4);
                item.status = c.getInt(5);
                item.translationState = c.getInt(6);
                item.sendTime = c.getString(7);
                list.add(item);
            }
        }
        return list;
    }

    private static void update(String groupId, String msgId, ContentValues values) {
        getDb().update(TABLE, values, "groupId = ? AND msgId = ?", new String[]{groupId, msgId});
    }
}
