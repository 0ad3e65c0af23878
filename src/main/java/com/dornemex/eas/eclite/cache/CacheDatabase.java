package com.dornemex.eas.eclite.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.config.MelvenixApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The signed-in user's local database (one file per user). Each store names its own table:
 * {@link #open(String)} runs the store's CREATE TABLE IF NOT EXISTS once per opened database.
 */
public final class CacheDatabase {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<String> createdTables = new HashSet<>();

    private CacheDatabase() {
    }

    public static synchronized SQLiteDatabase open(String createTableSql) {
        Context context = MelvenixApplication.getContext();
        String name = name();
        // Reopen when the application context or the signed-in user changes, since each user has a
        // database file of its own.
        if (helper == null || helperContext != context || !name.equals(helper.getDatabaseName())) {
            if (helper != null) {
                helper.close();
            }
            // Version 1 with empty callbacks: tables come from the stores' own IF NOT EXISTS
            // statements, not from here.
            helper = new SQLiteOpenHelper(context, name, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helperContext = context;
            // The newly opened file may lack any table, so every store's CREATE must run again.
            createdTables.clear();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Keyed by the SQL text: each distinct statement runs once per opened database.
        if (createdTables.add(createTableSql)) {
            db.execSQL(createTableSql);
        }
        return db;
    }

    /** Closes and deletes the signed-in user's database; the next open starts an empty one. */
    public static synchronized void delete() {
        if (helper != null) {
            helper.close();
            // Dropped so the next open builds a new helper, which also clears createdTables.
            helper = null;
        }
        MelvenixApplication.getContext().deleteDatabase(name());
    }

    private static String name() {
        String userId = Me.get().id;
        // Example: id "42" gives "cache_42.db"; an empty id gives "cache.db".
        return TextUtils.isEmpty(userId) ? "cache.db" : "cache_" + userId + ".db";
    }
}
