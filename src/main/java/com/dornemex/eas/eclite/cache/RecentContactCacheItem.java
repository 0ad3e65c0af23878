package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's recent contacts (table recent_contact), most recent first. */
public class RecentContactCacheItem {
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS recent_contact (personId TEXT PRIMARY KEY, json TEXT, updateTime INTEGER)";
    private static final Gson gson = new Gson();

    /** A new list, most recent first; the flag does not change what is read. */
    public static List<PersonDetail> getAllRecentContactPersons(boolean flag) {
        List<PersonDetail> persons = new ArrayList<>();
        // updateTime DESC puts the most recent first; each person appears once, keyed by id.
        Cursor cursor = CacheDatabase.open(CREATE_TABLE).query("recent_contact", new String[]{"json"}, null, null, null, null, "updateTime DESC");
        try {
            while (cursor.moveToNext()) {
                persons.add(gson.fromJson(cursor.getString(0), PersonDetail.class));
            }
        } finally {
            cursor.close();
        }
        return persons;
    }

    /** Stores the persons as the most recent contacts, the first as the most recent; null is nothing. */
    public static void insertOrUpdateByPersons(List<PersonDetail> persons) {
        if (persons == null) {
            return;
        }
        SQLiteDatabase db = CacheDatabase.open(CREATE_TABLE);
        long now = System.currentTimeMillis();
        for (int i = 0; i < persons.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("personId", persons.get(i).id);
            values.put("json", gson.toJson(persons.get(i)));
            // Subtracting the index keeps list order within one call. Example: three persons at
            // now = 1000 get 1000, 999 and 998.
            values.put("updateTime", now - i);
            // A person already stored gets the new JSON and time, which moves it to its new place.
            db.insertWithOnConflict("recent_contact", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
