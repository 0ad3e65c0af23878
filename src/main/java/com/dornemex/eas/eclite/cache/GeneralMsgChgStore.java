/*
 * Keeps one nullable string per (group, message, key) in the msg_chg table of the signed-in user's
 * database. upsert writes a value and replaces any earlier one under the same three-part key, and
 * get reads it back. A caller that already holds an open database, for example inside its own
 * transaction, passes it to upsert; others pass null.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** Other changed values of each message, by key ("replyCount", "solitaire"); a value may be null. */
public class GeneralMsgChgStore {
    /**
     * The three-column primary key is what lets replace overwrite an earlier value for the same
     * key instead of adding a second row.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS msg_chg ("
            + "groupId TEXT NOT NULL, msgId TEXT NOT NULL, chgKey TEXT NOT NULL, chgValue TEXT, "
            + "PRIMARY KEY (groupId, msgId, chgKey))";

    /** A null db is the signed-in user's store. */
    public static void upsert(SQLiteDatabase db, String groupId, String msgId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", msgId);
        values.put("chgKey", key);
        values.put("chgValue", value);
        (db != null ? db : CacheDatabase.open(CREATE_TABLE)).replace("msg_chg", null, values);
    }

    /**
     * Gives null both when no row exists and when the stored value is null, and the two cases
     * can't be told apart here.
     */
    public static String get(String groupId, String msgId, String key) {
        try (Cursor c = CacheDatabase.open(CREATE_TABLE).query("msg_chg", new String[]{"chgValue"},
                "groupId = ? AND msgId = ? AND chgKey = ?", new String[]{groupId, msgId, key}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
