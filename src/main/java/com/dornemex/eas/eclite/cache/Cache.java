package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's local person and group store. Persons and groups are kept as JSON by id;
 * person lists (the main contact list, the recent persons) as a JSON array under a key. Readers
 * give null when nothing is stored.
 */
public class Cache {
    /**
     * Each store passes its own CREATE statement to CacheDatabase.open, which runs it once per
     * opened database, so a table appears on first use.
     */
    private static final String CREATE_PERSON_TABLE = "CREATE TABLE IF NOT EXISTS person (id TEXT PRIMARY KEY, json TEXT)";
    private static final String CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS group_info (groupId TEXT PRIMARY KEY, json TEXT)";
    private static final String CREATE_PERSON_LIST_TABLE = "CREATE TABLE IF NOT EXISTS person_list (listKey TEXT PRIMARY KEY, json TEXT)";
    /** Key of the recent-person list under person_list. */
    public static final String RECENT_PERSONS_KEY = "recent_persons";

    private static final Gson gson = new Gson();

    public static PersonDetail getPersonDetail(String personId) {
        String json = readJson(CacheDatabase.open(CREATE_PERSON_TABLE), "person", "id", personId);
        // Null when no row exists or the id is null; each call parses the stored JSON into a new
        // object.
        return json == null ? null : gson.fromJson(json, PersonDetail.class);
    }

    public static void savePersonDetail(PersonDetail person) {
        ContentValues values = new ContentValues();
        values.put("id", person.id);
        values.put("json", gson.toJson(person));
        // CONFLICT_REPLACE: a later save with the same id overwrites the whole row, including
        // fields the new object leaves null.
        CacheDatabase.open(CREATE_PERSON_TABLE).insertWithOnConflict("person", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Stores a fetched person; one without a work status keeps the stored one. Locked with
     * saveWorkStatus, so neither drops what the other wrote.
     */
    public static synchronized void savePersonKeepingStatus(PersonDetail person) {
        PersonDetail stored = getPersonDetail(person.id);
        // Only a null status inherits the stored one; an empty string replaces it.
        if (stored != null && person.workStatusJson == null) {
            person.workStatusJson = stored.workStatusJson;
        }
        savePersonDetail(person);
    }

    /** Stores a person's work status, in a new person when none is stored. */
    public static synchronized void saveWorkStatus(String personId, String workStatusJson) {
        PersonDetail person = getPersonDetail(personId);
        if (person == null) {
            person = new PersonDetail();
            person.id = personId;
        }
        // A new person holds only its id and status until a full save of that person.
        person.workStatusJson = workStatusJson;
        savePersonDetail(person);
    }

    /** The stored person whose phone is the given number (caller recognition); null if none. */
    public static PersonDetail getPersonByPhone(String phone) {
        // Scans and parses every stored person, so the cost grows with the table; the first match
        // in table order wins.
        Cursor cursor = CacheDatabase.open(CREATE_PERSON_TABLE).query("person", new String[]{"json"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                PersonDetail person = gson.fromJson(cursor.getString(0), PersonDetail.class);
                // Persons without a default phone are skipped; PhoneNumberUtils.compare matches
                // numbers written with different formatting.
                if (!TextUtils.isEmpty(person.defaultPhone) && PhoneNumberUtils.compare(phone, person.defaultPhone)) {
                    return person;
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public static Group getGroupById(String groupId) {
        String json = readJson(CacheDatabase.open(CREATE_GROUP_TABLE), "group_info", "groupId", groupId);
        return json == null ? null : gson.fromJson(json, Group.class);
    }

    public static void saveGroup(Group group) {
        ContentValues values = new ContentValues();
        values.put("groupId", group.groupId);
        values.put("json", gson.toJson(group));
        CacheDatabase.open(CREATE_GROUP_TABLE).insertWithOnConflict("group_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every stored group. */
    public static List<Group> loadGroups() {
        List<Group> groups = new ArrayList<>();
        try (Cursor cursor = CacheDatabase.open(CREATE_GROUP_TABLE).query("group_info", new String[]{"json"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                groups.add(gson.fromJson(cursor.getString(0), Group.class));
            }
        }
        return groups;
    }

    /** The person list stored under key, e.g. "contact_main"; null when none is stored. */
    public static List<PersonDetail> loadPersonsByKey(String key) {
        String json = readJson(CacheDatabase.open(CREATE_PERSON_LIST_TABLE), "person_list", "listKey", key);
        // The TypeToken keeps the element type, so Gson builds PersonDetail items rather than
        // maps.
        return json == null ? null : gson.<List<PersonDetail>>fromJson(json, new TypeToken<List<PersonDetail>>() {
        }.getType());
    }

    public static void savePersonsByKey(String key, List<PersonDetail> persons) {
        ContentValues values = new ContentValues();
        values.put("listKey", key);
        // A null list is stored as the JSON "null", which loads back as null.
        values.put("json", gson.toJson(persons));
        CacheDatabase.open(CREATE_PERSON_LIST_TABLE).insertWithOnConflict("person_list", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The recent persons of the older cache; the flag does not change what is read. */
    public static List<PersonDetail> loadRecentPersons(boolean flag) {
        return loadPersonsByKey(RECENT_PERSONS_KEY);
    }

    /** The sync-prefs key under which the user's last message sync time is kept. */
    public static String getMessageSaveKey(String userId) {
        // Example: user "u1" gives "message_last_update_time_u1".
        return "message_last_update_time_" + userId;
    }

    private static String readJson(SQLiteDatabase db, String table, String keyColumn, String key) {
        // SQLite bind arguments cannot be null, so a null key reads as nothing stored.
        if (key == null) {
            return null;
        }
        Cursor cursor = db.query(table, new String[]{"json"}, keyColumn + " = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
