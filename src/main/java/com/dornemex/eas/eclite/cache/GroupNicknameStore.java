/*
 * Reads and writes members' per-group nicknames in the group_nickname table, one row per (groupId,
 * personId) pair. setNickname replaces the pair's row, so the last call wins.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

/** The nickname a member goes by in one group. */
public class GroupNicknameStore {
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS group_nickname ("
            + "groupId TEXT NOT NULL, personId TEXT NOT NULL, nickname TEXT, PRIMARY KEY (groupId, personId))";

    /** Null when the member has none. */
    public static String getNicknameByGroupIdPersonId(String groupId, String personId) {
        // A null id returns early instead of reaching the query's selection arguments.
        if (groupId == null || personId == null) {
            return null;
        }
        try (Cursor c = CacheDatabase.open(CREATE_TABLE).query("group_nickname", new String[]{"nickname"},
                "groupId = ? AND personId = ?", new String[]{groupId, personId}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static void setNickname(String groupId, String personId, String nickname) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("personId", personId);
        values.put("nickname", nickname);
        // replace drops any row with the same (groupId, personId) and inserts this one. A null
        // nickname is stored as null and reads back as none.
        CacheDatabase.open(CREATE_TABLE).replace("group_nickname", null, values);
    }
}
