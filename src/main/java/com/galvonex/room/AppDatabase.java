package com.galvonex.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.galvonex.room.appcenter.AppDao;

/**
 * The app database (file apps.db), built on the application context. Its schema and DAO wiring
 * are in AppDatabase_Impl, written by hand (the build runs no Room annotation processor).
 */
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;
    private static Context instanceContext;

    public abstract AppDao appDao();

    public static synchronized AppDatabase getInstance(Context context) {
        // The instance is tied to the application context, never an activity.
        Context app = context.getApplicationContext();
        // A new application context closes the old instance before building, so only one database
        // stays open.
        if (instance == null || instanceContext != app) {
            if (instance != null) {
                instance.close();
            }
            // build() does not open the file; Room opens it on first use.
            instance = Room.databaseBuilder(app, AppDatabase.class, "apps.db").build();
            instanceContext = app;
        }
        return instance;
    }
}
