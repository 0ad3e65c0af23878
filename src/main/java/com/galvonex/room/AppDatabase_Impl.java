/*
 * Gives AppDatabase its open helper, invalidation tracker, table clearing and DAO.
 * createOpenHelper wraps a RoomOpenHelper delegate at schema version 1 that creates or drops the
 * apps table. onOpen hands the open database to the base class and starts the tracker, which
 * LiveData queries such as observeVisibleApps need to be told about writes. appDao builds one
 * AppDaoImpl per database instance, on first use.
 */
package com.galvonex.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galvonex.room.appcenter.AppDao;
import com.galvonex.room.appcenter.AppDaoImpl;

/**
 * What Room's annotation processor would write for AppDatabase: the `apps` table (columns as
 * AppDaoImpl binds and reads them) and the DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * appId is the primary key. The columns channel to size hold the HybridInfo fields flattened
     * into the row, and tags and infoUrls are stored as TEXT.
     */
    private static final String CREATE_APPS = "CREATE TABLE IF NOT EXISTS `apps` (`appId` TEXT NOT NULL, `appName` TEXT, `appLogo` TEXT, `appType` INTEGER, `pid` TEXT, `tags` TEXT, `categoryName` TEXT, `categoryId` INTEGER, `gseq` INTEGER NOT NULL, `seq` INTEGER NOT NULL, `cseq` INTEGER NOT NULL, `hidden` INTEGER NOT NULL, `openStatus` INTEGER NOT NULL, `canOpen` INTEGER NOT NULL, `FIsFree` INTEGER NOT NULL, `fIsBout` INTEGER NOT NULL, `orderState` INTEGER NOT NULL, `orderUrl` TEXT, `domainName` TEXT, `authType` INTEGER NOT NULL, `accessControl` INTEGER NOT NULL, `accessControlIndexUrl` TEXT, `appAddress` TEXT, `isEnableHybrid` INTEGER NOT NULL, `supportType` INTEGER NOT NULL, `miniApp` INTEGER NOT NULL, `miniAppSupportType` INTEGER NOT NULL, `appAuth` TEXT, `FIsSelf` INTEGER, `appEnName` TEXT, `FProfile` TEXT, `note` TEXT, `appDesc` TEXT, `infoUrls` TEXT, `procColor` TEXT, `todoType` INTEGER, `appKey` TEXT, `reqStatus` INTEGER NOT NULL, `isAppCenterShow` INTEGER NOT NULL, `channel` INTEGER, `ver` INTEGER, `codeVer` TEXT, `appIndex` TEXT, `fileUrl` TEXT, `MD5` TEXT, `size` TEXT, PRIMARY KEY(`appId`))";
    /**
     * Passed as both the identity hash and the legacy hash. RoomOpenHelper compares it with the
     * hash stored in an existing database file when opening it.
     */
    private static final String IDENTITY = "apps-1";

    private volatile AppDao appDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 is the schema version given to SQLite's open helper.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_APPS);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `apps`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Without these two steps the base class has no database handle and the
                // invalidation tracker never starts, so observers would not see changes.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // No column check is made, so an existing apps table is accepted as it is found.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY, IDENTITY);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Apps is the only table whose changes the tracker can report.
        return new InvalidationTracker(this, "apps");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless main-thread queries were allowed on the
        // builder.
        assertNotMainThread();
        beginTransaction();
        try {
            // The rows are deleted inside a transaction, so a failure partway leaves every row in
            // place. The table itself stays.
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `apps`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public AppDao appDao() {
        // Double-checked locking: the volatile field makes a finished AppDaoImpl visible to the
        // unlocked read, and the second check inside the lock keeps two threads from each building
        // one.
        if (appDao == null) {
            synchronized (this) {
                if (appDao == null) {
                    appDao = new AppDaoImpl(this);
                }
            }
        }
        return appDao;
    }
}
