/*
 * Stores app records in the SQLite apps table through Room and reads them back as AppEntity
 * objects. The constructor builds all statements once against one RoomDatabase. The
 * insert-or-replace and update-or-replace adapters each bind 46 columns in one fixed order, the
 * delete adapter is keyed by appId, and two shared statements act on the whole table. Each write
 * runs in a begin, mark-successful, end transaction, so an exception rolls it back. findById and
 * the LiveData query rebuild entities column by column: 0/1 integers become booleans, converter
 * text becomes lists, and seven nullable columns become an optional HybridInfo.
 */
package com.galvonex.room.appcenter;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvonex.room.base.StringListConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements AppDao on one RoomDatabase. Apart from the adapters and statements built in the
 * constructor it keeps no state, so one instance serves every call for as long as the database
 * lives.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDaoImpl implements AppDao {
  // Database that every adapter, shared statement and query in this class runs against.
  // Transactions are begun and ended on it.
  private final RoomDatabase __db;

  // Writes whole entities with INSERT OR REPLACE. A new row that clashes with an existing one on a
  // unique key replaces that row instead of raising a constraint error.
  private final EntityInsertionAdapter<AppEntity> __insertionAdapterOfAppEntity;

  // Deletes by appId only. No other field of the entity passed in is read.
  private final EntityDeletionOrUpdateAdapter<AppEntity> __deletionAdapterOfAppEntity;

  // Rewrites every column of the row whose appId matches. Its bind fills 47 slots: 46 for the new
  // values and one for the WHERE key.
  private final EntityDeletionOrUpdateAdapter<AppEntity> __updateAdapterOfAppEntity;

  // Compiled statement that clears isAppCenterShow on all rows. It is acquired and released on
  // each call so it can be reused.
  private final SharedSQLiteStatement __preparedStmtOfClearAppCenterStatement;

  // Compiled statement that removes every row of apps. It is acquired and released on each call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;

  // Turns the tags and infoUrls lists into one string column and back again. One instance does
  // both the writing and the reading, so both directions use the same format.
  private final StringListConverter __stringListConverter = new StringListConverter();

  // The SQL text of each adapter is requested through createQuery. The indexes each bind method
  // uses later must follow the column order written in that text.
  public AppDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppEntity = new EntityInsertionAdapter<AppEntity>(__db) {
      @Override
      public String createQuery() {
        // 46 columns and 46 placeholders. Placeholder n receives whatever bind puts at index n, so
        // adding a column means changing this list, the placeholder count and every later index in
        // bind together.
        return "INSERT OR REPLACE INTO `apps` (`appId`,`appName`,`appLogo`,`appType`,`pid`,`tags`,`categoryName`,`categoryId`,`gseq`,`seq`,`cseq`,`hidden`,`openStatus`,`canOpen`,`FIsFree`,`fIsBout`,`orderState`,`orderUrl`,`domainName`,`authType`,`accessControl`,`accessControlIndexUrl`,`appAddress`,`isEnableHybrid`,`supportType`,`miniApp`,`miniAppSupportType`,`appAuth`,`FIsSelf`,`appEnName`,`FProfile`,`note`,`appDesc`,`infoUrls`,`procColor`,`todoType`,`appKey`,`reqStatus`,`isAppCenterShow`,`channel`,`ver`,`codeVer`,`appIndex`,`fileUrl`,`MD5`,`size`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEntity value) {
        // Nullable object fields bind NULL explicitly rather than passing null to bindString. The
        // same check repeats for each nullable column below.
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppName());
        }
        if (value.getAppLogo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppLogo());
        }
        // appType is a nullable Integer. It is unboxed into bindLong only after the null check, so
        // a null becomes SQL NULL instead of a NullPointerException.
        if (value.getAppType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getAppType());
        }
        if (value.getPid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPid());
        }
        // The tags list is first reduced to one string by the converter. A null result from the
        // converter is stored as NULL.
        final String _tmp = __stringListConverter.serialize(value.getTags());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategoryName());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCategoryId());
        }
        // gseq, seq and cseq are bound as numbers with no null branch. seq is the column
        // observeVisibleApps sorts by.
        stmt.bindLong(9, value.getGseq());
        stmt.bindLong(10, value.getSeq());
        stmt.bindLong(11, value.getCseq());
        // Booleans are stored as 1 for true and 0 for false. A stored hidden of 1 keeps the row
        // out of observeVisibleApps.
        final int _tmp_1 = value.getHidden() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.getOpenStatus());
        stmt.bindLong(14, value.getCanOpen());
        stmt.bindLong(15, value.getFIsFree());
        final int _tmp_2 = value.getFIsBout() ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        stmt.bindLong(17, value.getOrderState());
        if (value.getOrderUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getOrderUrl());
        }
        if (value.getDomainName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDomainName());
        }
        stmt.bindLong(20, value.getAuthType());
        final int _tmp_3 = value.getAccessControl() ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
        if (value.getAccessControlIndexUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAccessControlIndexUrl());
        }
        if (value.getAppAddress() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAppAddress());
        }
        final int _tmp_4 = value.isEnableHybrid() ? 1 : 0;
        stmt.bindLong(24, _tmp_4);
        stmt.bindLong(25, value.getSupportType());
        final int _tmp_5 = value.getMiniApp() ? 1 : 0;
        stmt.bindLong(26, _tmp_5);
        stmt.bindLong(27, value.getMiniAppSupportType());
        if (value.getAppAuth() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAppAuth());
        }
        if (value.getFIsSelf() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getFIsSelf());
        }
        if (value.getAppEnName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getAppEnName());
        }
        if (value.getFProfile() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getFProfile());
        }
        if (value.getNote() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getNote());
        }
        if (value.getAppDesc() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getAppDesc());
        }
        // infoUrls goes through the same converter as tags, so both list columns share one text
        // format.
        final String _tmp_6 = __stringListConverter.serialize(value.getInfoUrls());
        if (_tmp_6 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, _tmp_6);
        }
        if (value.getProcColor() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getProcColor());
        }
        if (value.getTodoType() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getTodoType());
        }
        if (value.getAppKey() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getAppKey());
        }
        stmt.bindLong(38, value.getReqStatus());
        // Column 39 is the flag that resetAppCenterShow sets to 0 on every row and that
        // observeVisibleApps requires to be 1.
        final int _tmp_7 = value.isAppCenterShow() ? 1 : 0;
        stmt.bindLong(39, _tmp_7);
        // The seven HybridInfo fields are flattened into columns 40 to 46 of the same row, not
        // kept in a separate table.
        final HybridInfo _tmpHybridInfo = value.getHybridInfo();
        if (_tmpHybridInfo != null) {
          // channel and ver go straight into bindLong. Whenever a HybridInfo is present, the row
          // therefore holds numbers in these two columns, never NULL.
          stmt.bindLong(40, _tmpHybridInfo.getChannel());
          stmt.bindLong(41, _tmpHybridInfo.getVer());
          if (_tmpHybridInfo.getCodeVer() == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmpHybridInfo.getCodeVer());
          }
          if (_tmpHybridInfo.getAppIndex() == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpHybridInfo.getAppIndex());
          }
          if (_tmpHybridInfo.getFileUrl() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpHybridInfo.getFileUrl());
          }
          if (_tmpHybridInfo.getMD5() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpHybridInfo.getMD5());
          }
          if (_tmpHybridInfo.getSize() == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmpHybridInfo.getSize());
          }
        } else {
          // With no HybridInfo all seven columns are NULL. This is exactly the case that the
          // readers turn back into a null HybridInfo.
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
        }
      }
    };
    this.__deletionAdapterOfAppEntity = new EntityDeletionOrUpdateAdapter<AppEntity>(__db) {
      @Override
      public String createQuery() {
        // One placeholder, filled with the entity's appId. A null appId binds NULL, and since
        // appId = NULL is never true in SQL, nothing is deleted.
        return "DELETE FROM `apps` WHERE `appId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEntity value) {
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
      }
    };
    this.__updateAdapterOfAppEntity = new EntityDeletionOrUpdateAdapter<AppEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, if the new values would break a unique constraint, SQLite deletes the
        // conflicting rows and the update still goes ahead instead of failing.
        return "UPDATE OR REPLACE `apps` SET `appId` = ?,`appName` = ?,`appLogo` = ?,`appType` = ?,`pid` = ?,`tags` = ?,`categoryName` = ?,`categoryId` = ?,`gseq` = ?,`seq` = ?,`cseq` = ?,`hidden` = ?,`openStatus` = ?,`canOpen` = ?,`FIsFree` = ?,`fIsBout` = ?,`orderState` = ?,`orderUrl` = ?,`domainName` = ?,`authType` = ?,`accessControl` = ?,`accessControlIndexUrl` = ?,`appAddress` = ?,`isEnableHybrid` = ?,`supportType` = ?,`miniApp` = ?,`miniAppSupportType` = ?,`appAuth` = ?,`FIsSelf` = ?,`appEnName` = ?,`FProfile` = ?,`note` = ?,`appDesc` = ?,`infoUrls` = ?,`procColor` = ?,`todoType` = ?,`appKey` = ?,`reqStatus` = ?,`isAppCenterShow` = ?,`channel` = ?,`ver` = ?,`codeVer` = ?,`appIndex` = ?,`fileUrl` = ?,`MD5` = ?,`size` = ? WHERE `appId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEntity value) {
        // Positions 1 to 46 follow the same order as the insertion adapter. Only position 47, the
        // WHERE key, is extra.
        if (value.getAppId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppId());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppName());
        }
        if (value.getAppLogo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppLogo());
        }
        if (value.getAppType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getAppType());
        }
        if (value.getPid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPid());
        }
        // Uses the same converter instance as the insert, so an updated row stores tags in the
        // same text form as an inserted one.
        final String _tmp = __stringListConverter.serialize(value.getTags());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        if (value.getCategoryName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCategoryName());
        }
        if (value.getCategoryId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCategoryId());
        }
        stmt.bindLong(9, value.getGseq());
        stmt.bindLong(10, value.getSeq());
        stmt.bindLong(11, value.getCseq());
        final int _tmp_1 = value.getHidden() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        stmt.bindLong(13, value.getOpenStatus());
        stmt.bindLong(14, value.getCanOpen());
        stmt.bindLong(15, value.getFIsFree());
        final int _tmp_2 = value.getFIsBout() ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        stmt.bindLong(17, value.getOrderState());
        if (value.getOrderUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getOrderUrl());
        }
        if (value.getDomainName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getDomainName());
        }
        stmt.bindLong(20, value.getAuthType());
        final int _tmp_3 = value.getAccessControl() ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
        if (value.getAccessControlIndexUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getAccessControlIndexUrl());
        }
        if (value.getAppAddress() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getAppAddress());
        }
        final int _tmp_4 = value.isEnableHybrid() ? 1 : 0;
        stmt.bindLong(24, _tmp_4);
        stmt.bindLong(25, value.getSupportType());
        final int _tmp_5 = value.getMiniApp() ? 1 : 0;
        stmt.bindLong(26, _tmp_5);
        stmt.bindLong(27, value.getMiniAppSupportType());
        if (value.getAppAuth() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getAppAuth());
        }
        if (value.getFIsSelf() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, value.getFIsSelf());
        }
        if (value.getAppEnName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getAppEnName());
        }
        if (value.getFProfile() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getFProfile());
        }
        if (value.getNote() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getNote());
        }
        if (value.getAppDesc() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getAppDesc());
        }
        final String _tmp_6 = __stringListConverter.serialize(value.getInfoUrls());
        if (_tmp_6 == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, _tmp_6);
        }
        if (value.getProcColor() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getProcColor());
        }
        if (value.getTodoType() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindLong(36, value.getTodoType());
        }
        if (value.getAppKey() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getAppKey());
        }
        stmt.bindLong(38, value.getReqStatus());
        final int _tmp_7 = value.isAppCenterShow() ? 1 : 0;
        stmt.bindLong(39, _tmp_7);
        final HybridInfo _tmpHybridInfo = value.getHybridInfo();
        if (_tmpHybridInfo != null) {
          stmt.bindLong(40, _tmpHybridInfo.getChannel());
          stmt.bindLong(41, _tmpHybridInfo.getVer());
          if (_tmpHybridInfo.getCodeVer() == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindString(42, _tmpHybridInfo.getCodeVer());
          }
          if (_tmpHybridInfo.getAppIndex() == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindString(43, _tmpHybridInfo.getAppIndex());
          }
          if (_tmpHybridInfo.getFileUrl() == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindString(44, _tmpHybridInfo.getFileUrl());
          }
          if (_tmpHybridInfo.getMD5() == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindString(45, _tmpHybridInfo.getMD5());
          }
          if (_tmpHybridInfo.getSize() == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindString(46, _tmpHybridInfo.getSize());
          }
        } else {
          // Clearing all seven columns on update means a later read of this row yields a null
          // HybridInfo, even if one was stored before.
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
        }
        // The WHERE key is the entity's own appId, the same value bound at position 1, so the
        // update never moves a row to a different appId. For example, an entity with appId "a"
        // binds "a" at 1 and at 47 and rewrites only the row already keyed "a".
        if (value.getAppId() == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.getAppId());
        }
      }
    };
    this.__preparedStmtOfClearAppCenterStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row gets isAppCenterShow = 0. All rows then drop out of
        // observeVisibleApps until the flag is set to 1 again, while the rows themselves stay
        // stored.
        final String _query = "UPDATE apps SET isAppCenterShow = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows. The table itself and its columns remain.
        final String _query = "DELETE FROM apps";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction. If any entity fails, the batch rolls back instead
  // of leaving part of the list stored.
  @Override
  public void insertAll(final List<AppEntity> list) throws IOException {
    // Throws if a suspending transaction is active, because this blocking call would not take part
    // in it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppEntity.insert(list);
      // Without this mark, endTransaction rolls back. It is skipped when insert throws, so an
      // exception undoes every row of the batch.
      __db.setTransactionSuccessful();
    } finally {
      // Called in finally so the transaction is closed on success and on failure alike, and none
      // stays open on the connection.
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAll(final List<AppEntity> list) throws IOException {
    // Runs the interface's default implementation inside one transaction
    __db.beginTransaction();
    try {
      // Passing this makes the default body call back into this class's methods. Their own
      // begin/end pairs then nest inside the outer transaction opened above.
      AppDao.DefaultImpls.replaceAll(this, list);
      // Reached only if the default body returned without throwing. Any exception skips it, and
      // the outer endTransaction rolls back everything the body wrote.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Works like insertAll but for one entity. A row that clashes on a unique key is replaced.
  @Override
  public void insert(final AppEntity app) throws IOException {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppEntity.insert(app);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AppEntity findById(final String id) {
    final String _sql = "SELECT * FROM apps WHERE appId = ?";
    // Borrows a pooled query object with room for one argument. The finally block returns it to
    // the pool through release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. Because appId = NULL is never true in SQL, no row is found and the
    // method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor first, and the null cancellation signal means the
    // query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. A missing column
      // throws here instead of producing wrong values later.
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
      final int _cursorIndexOfAppLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "appLogo");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfGseq = CursorUtil.getColumnIndexOrThrow(_cursor, "gseq");
      final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
      final int _cursorIndexOfCseq = CursorUtil.getColumnIndexOrThrow(_cursor, "cseq");
      final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
      final int _cursorIndexOfOpenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "openStatus");
      final int _cursorIndexOfCanOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "canOpen");
      final int _cursorIndexOfFIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "FIsFree");
      final int _cursorIndexOfFIsBout = CursorUtil.getColumnIndexOrThrow(_cursor, "fIsBout");
      final int _cursorIndexOfOrderState = CursorUtil.getColumnIndexOrThrow(_cursor, "orderState");
      final int _cursorIndexOfOrderUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "orderUrl");
      final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
      final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "authType");
      final int _cursorIndexOfAccessControl = CursorUtil.getColumnIndexOrThrow(_cursor, "accessControl");
      final int _cursorIndexOfAccessControlIndexUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "accessControlIndexUrl");
      final int _cursorIndexOfAppAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "appAddress");
      final int _cursorIndexOfIsEnableHybrid = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnableHybrid");
      final int _cursorIndexOfSupportType = CursorUtil.getColumnIndexOrThrow(_cursor, "supportType");
      final int _cursorIndexOfMiniApp = CursorUtil.getColumnIndexOrThrow(_cursor, "miniApp");
      final int _cursorIndexOfMiniAppSupportType = CursorUtil.getColumnIndexOrThrow(_cursor, "miniAppSupportType");
      final int _cursorIndexOfAppAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "appAuth");
      final int _cursorIndexOfFIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "FIsSelf");
      final int _cursorIndexOfAppEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "appEnName");
      final int _cursorIndexOfFProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "FProfile");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
      final int _cursorIndexOfInfoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "infoUrls");
      final int _cursorIndexOfProcColor = CursorUtil.getColumnIndexOrThrow(_cursor, "procColor");
      final int _cursorIndexOfTodoType = CursorUtil.getColumnIndexOrThrow(_cursor, "todoType");
      final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appKey");
      final int _cursorIndexOfReqStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "reqStatus");
      final int _cursorIndexOfAppCenterShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppCenterShow");
      final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
      final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
      final int _cursorIndexOfCodeVer = CursorUtil.getColumnIndexOrThrow(_cursor, "codeVer");
      final int _cursorIndexOfAppIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "appIndex");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
      final int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final AppEntity _result;
      // Only the first row is turned into an entity and any further rows are ignored. An empty
      // result makes the method return null.
      if(_cursor.moveToFirst()) {
        _result = new AppEntity();
        _result.setAppId(_cursor.getString(_cursorIndexOfAppId));
        _result.setAppName(_cursor.getString(_cursorIndexOfAppName));
        _result.setAppLogo(_cursor.getString(_cursorIndexOfAppLogo));
        // Nullable integer columns are checked with isNull first, so a NULL comes back as a null
        // Integer rather than as a number.
        final Integer _tmpAppType;
        if (_cursor.isNull(_cursorIndexOfAppType)) {
          _tmpAppType = null;
        } else {
          _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
        }
        _result.setAppType(_tmpAppType);
        _result.setPid(_cursor.getString(_cursorIndexOfPid));
        final String _tmp;
        // The tags text goes back through the same converter used when binding, so a list written
        // by insert is read back in the same form.
        _tmp = _cursor.getString(_cursorIndexOfTags);
        _result.setTags(__stringListConverter.deserialize(_tmp));
        _result.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
        // categoryId is read as a Long, matching the bindLong used on write, so values beyond the
        // int range survive the round trip.
        final Long _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
        }
        _result.setCategoryId(_tmpCategoryId);
        _result.setGseq(_cursor.getInt(_cursorIndexOfGseq));
        _result.setSeq(_cursor.getInt(_cursorIndexOfSeq));
        _result.setCseq(_cursor.getInt(_cursorIndexOfCseq));
        final boolean _tmpHidden;
        // Any non-zero value reads as true. For example, a stored 2 reads as true and 0 reads as
        // false.
        _tmpHidden = _cursor.getInt(_cursorIndexOfHidden) != 0;
        _result.setHidden(_tmpHidden);
        _result.setOpenStatus(_cursor.getInt(_cursorIndexOfOpenStatus));
        _result.setCanOpen(_cursor.getInt(_cursorIndexOfCanOpen));
        _result.setFIsFree(_cursor.getInt(_cursorIndexOfFIsFree));
        final boolean _tmpFIsBout;
        _tmpFIsBout = _cursor.getInt(_cursorIndexOfFIsBout) != 0;
        _result.setFIsBout(_tmpFIsBout);
        _result.setOrderState(_cursor.getInt(_cursorIndexOfOrderState));
        _result.setOrderUrl(_cursor.getString(_cursorIndexOfOrderUrl));
        _result.setDomainName(_cursor.getString(_cursorIndexOfDomainName));
        _result.setAuthType(_cursor.getInt(_cursorIndexOfAuthType));
        final boolean _tmpAccessControl;
        _tmpAccessControl = _cursor.getInt(_cursorIndexOfAccessControl) != 0;
        _result.setAccessControl(_tmpAccessControl);
        _result.setAccessControlIndexUrl(_cursor.getString(_cursorIndexOfAccessControlIndexUrl));
        _result.setAppAddress(_cursor.getString(_cursorIndexOfAppAddress));
        final boolean _tmpIsEnableHybrid;
        _tmpIsEnableHybrid = _cursor.getInt(_cursorIndexOfIsEnableHybrid) != 0;
        _result.setEnableHybrid(_tmpIsEnableHybrid);
        _result.setSupportType(_cursor.getInt(_cursorIndexOfSupportType));
        final boolean _tmpMiniApp;
        _tmpMiniApp = _cursor.getInt(_cursorIndexOfMiniApp) != 0;
        _result.setMiniApp(_tmpMiniApp);
        _result.setMiniAppSupportType(_cursor.getInt(_cursorIndexOfMiniAppSupportType));
        _result.setAppAuth(_cursor.getString(_cursorIndexOfAppAuth));
        final Integer _tmpFIsSelf;
        if (_cursor.isNull(_cursorIndexOfFIsSelf)) {
          _tmpFIsSelf = null;
        } else {
          _tmpFIsSelf = _cursor.getInt(_cursorIndexOfFIsSelf);
        }
        _result.setFIsSelf(_tmpFIsSelf);
        _result.setAppEnName(_cursor.getString(_cursorIndexOfAppEnName));
        _result.setFProfile(_cursor.getString(_cursorIndexOfFProfile));
        _result.setNote(_cursor.getString(_cursorIndexOfNote));
        _result.setAppDesc(_cursor.getString(_cursorIndexOfAppDesc));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfInfoUrls);
        // infoUrls is decoded the same way as tags, from the same converter.
        _result.setInfoUrls(__stringListConverter.deserialize(_tmp_1));
        _result.setProcColor(_cursor.getString(_cursorIndexOfProcColor));
        final Integer _tmpTodoType;
        if (_cursor.isNull(_cursorIndexOfTodoType)) {
          _tmpTodoType = null;
        } else {
          _tmpTodoType = _cursor.getInt(_cursorIndexOfTodoType);
        }
        _result.setTodoType(_tmpTodoType);
        _result.setAppKey(_cursor.getString(_cursorIndexOfAppKey));
        _result.setReqStatus(_cursor.getInt(_cursorIndexOfReqStatus));
        final boolean _tmpIsAppCenterShow;
        _tmpIsAppCenterShow = _cursor.getInt(_cursorIndexOfAppCenterShow) != 0;
        _result.setAppCenterShow(_tmpIsAppCenterShow);
        final HybridInfo _tmpHybridInfo;
        // A HybridInfo is built unless all seven of its columns are NULL. A row with even one of
        // them set, for example only fileUrl, gets an object whose other fields are read from NULL
        // columns.
        if (! (_cursor.isNull(_cursorIndexOfChannel) && _cursor.isNull(_cursorIndexOfVer) && _cursor.isNull(_cursorIndexOfCodeVer) && _cursor.isNull(_cursorIndexOfAppIndex) && _cursor.isNull(_cursorIndexOfFileUrl) && _cursor.isNull(_cursorIndexOfMD5) && _cursor.isNull(_cursorIndexOfSize))) {
          _tmpHybridInfo = new HybridInfo();
          _tmpHybridInfo.setChannel(_cursor.getInt(_cursorIndexOfChannel));
          _tmpHybridInfo.setVer(_cursor.getInt(_cursorIndexOfVer));
          _tmpHybridInfo.setCodeVer(_cursor.getString(_cursorIndexOfCodeVer));
          _tmpHybridInfo.setAppIndex(_cursor.getString(_cursorIndexOfAppIndex));
          _tmpHybridInfo.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
          _tmpHybridInfo.setMD5(_cursor.getString(_cursorIndexOfMD5));
          _tmpHybridInfo.setSize(_cursor.getString(_cursorIndexOfSize));
        } else {
          _tmpHybridInfo = null;
        }
        _result.setHybridInfo(_tmpHybridInfo);
      } else {
        // No matching row.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released on every exit, including when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void resetAppCenterShow() {
    __db.assertNotSuspendingTransaction();
    // Takes the cached compiled statement when no other caller holds it, so repeated calls do not
    // compile the SQL again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAppCenterStatement.acquire();
    // The update runs in its own transaction, so a failure leaves every flag as it was.
    __db.beginTransaction();
    try {
      // One execution changes the flag on all rows at once.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, in finally, so the next acquire can reuse this compiled
      // statement even if the update threw.
      __preparedStmtOfClearAppCenterStatement.release(_stmt);
    }
  }

  // Uses the same acquire, transaction and release order as resetAppCenterShow, but removes every
  // row. Until rows are inserted again, findById returns null for any id and observeVisibleApps
  // yields an empty list.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStatement.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AppEntity>> observeVisibleApps() {
    // Only rows with hidden = 0 and isAppCenterShow = 1, in ascending seq order. Either
    // resetAppCenterShow or deleteAll therefore leaves this list empty.
    final String _sql = "SELECT * FROM apps WHERE hidden = 0 AND isAppCenterShow = 1 ORDER BY seq ASC";
    // Acquired once per call to observeVisibleApps and reused by every run of the query below. It
    // has no arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs when the LiveData becomes active and again after the apps table is
    // reported changed, so observers get a fresh list. false means the query is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"apps"}, false, new Callable<List<AppEntity>>() {
      @Override
      public List<AppEntity> call() throws Exception {
        // Each run opens a new cursor over the rows as they are at that moment.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfAppLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "appLogo");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
          final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfGseq = CursorUtil.getColumnIndexOrThrow(_cursor, "gseq");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfCseq = CursorUtil.getColumnIndexOrThrow(_cursor, "cseq");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "hidden");
          final int _cursorIndexOfOpenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "openStatus");
          final int _cursorIndexOfCanOpen = CursorUtil.getColumnIndexOrThrow(_cursor, "canOpen");
          final int _cursorIndexOfFIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "FIsFree");
          final int _cursorIndexOfFIsBout = CursorUtil.getColumnIndexOrThrow(_cursor, "fIsBout");
          final int _cursorIndexOfOrderState = CursorUtil.getColumnIndexOrThrow(_cursor, "orderState");
          final int _cursorIndexOfOrderUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "orderUrl");
          final int _cursorIndexOfDomainName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainName");
          final int _cursorIndexOfAuthType = CursorUtil.getColumnIndexOrThrow(_cursor, "authType");
          final int _cursorIndexOfAccessControl = CursorUtil.getColumnIndexOrThrow(_cursor, "accessControl");
          final int _cursorIndexOfAccessControlIndexUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "accessControlIndexUrl");
          final int _cursorIndexOfAppAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "appAddress");
          final int _cursorIndexOfIsEnableHybrid = CursorUtil.getColumnIndexOrThrow(_cursor, "isEnableHybrid");
          final int _cursorIndexOfSupportType = CursorUtil.getColumnIndexOrThrow(_cursor, "supportType");
          final int _cursorIndexOfMiniApp = CursorUtil.getColumnIndexOrThrow(_cursor, "miniApp");
          final int _cursorIndexOfMiniAppSupportType = CursorUtil.getColumnIndexOrThrow(_cursor, "miniAppSupportType");
          final int _cursorIndexOfAppAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "appAuth");
          final int _cursorIndexOfFIsSelf = CursorUtil.getColumnIndexOrThrow(_cursor, "FIsSelf");
          final int _cursorIndexOfAppEnName = CursorUtil.getColumnIndexOrThrow(_cursor, "appEnName");
          final int _cursorIndexOfFProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "FProfile");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfAppDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "appDesc");
          final int _cursorIndexOfInfoUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "infoUrls");
          final int _cursorIndexOfProcColor = CursorUtil.getColumnIndexOrThrow(_cursor, "procColor");
          final int _cursorIndexOfTodoType = CursorUtil.getColumnIndexOrThrow(_cursor, "todoType");
          final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "appKey");
          final int _cursorIndexOfReqStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "reqStatus");
          final int _cursorIndexOfAppCenterShow = CursorUtil.getColumnIndexOrThrow(_cursor, "isAppCenterShow");
          final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "channel");
          final int _cursorIndexOfVer = CursorUtil.getColumnIndexOrThrow(_cursor, "ver");
          final int _cursorIndexOfCodeVer = CursorUtil.getColumnIndexOrThrow(_cursor, "codeVer");
          final int _cursorIndexOfAppIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "appIndex");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
          final int _cursorIndexOfMD5 = CursorUtil.getColumnIndexOrThrow(_cursor, "MD5");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          // Sized to the row count. With no matching rows the method returns an empty list, not
          // null.
          final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row once, in seq
          // order.
          while(_cursor.moveToNext()) {
            final AppEntity _item;
            _item = new AppEntity();
            _item.setAppId(_cursor.getString(_cursorIndexOfAppId));
            _item.setAppName(_cursor.getString(_cursorIndexOfAppName));
            _item.setAppLogo(_cursor.getString(_cursorIndexOfAppLogo));
            final Integer _tmpAppType;
            if (_cursor.isNull(_cursorIndexOfAppType)) {
              _tmpAppType = null;
            } else {
              _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
            }
            _item.setAppType(_tmpAppType);
            _item.setPid(_cursor.getString(_cursorIndexOfPid));
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTags);
            _item.setTags(__stringListConverter.deserialize(_tmp));
            _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
            final Long _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            }
            _item.setCategoryId(_tmpCategoryId);
            _item.setGseq(_cursor.getInt(_cursorIndexOfGseq));
            _item.setSeq(_cursor.getInt(_cursorIndexOfSeq));
            _item.setCseq(_cursor.getInt(_cursorIndexOfCseq));
            final boolean _tmpHidden;
            _tmpHidden = _cursor.getInt(_cursorIndexOfHidden) != 0;
            _item.setHidden(_tmpHidden);
            _item.setOpenStatus(_cursor.getInt(_cursorIndexOfOpenStatus));
            _item.setCanOpen(_cursor.getInt(_cursorIndexOfCanOpen));
            _item.setFIsFree(_cursor.getInt(_cursorIndexOfFIsFree));
            final boolean _tmpFIsBout;
            _tmpFIsBout = _cursor.getInt(_cursorIndexOfFIsBout) != 0;
            _item.setFIsBout(_tmpFIsBout);
            _item.setOrderState(_cursor.getInt(_cursorIndexOfOrderState));
            _item.setOrderUrl(_cursor.getString(_cursorIndexOfOrderUrl));
            _item.setDomainName(_cursor.getString(_cursorIndexOfDomainName));
            _item.setAuthType(_cursor.getInt(_cursorIndexOfAuthType));
            final boolean _tmpAccessControl;
            _tmpAccessControl = _cursor.getInt(_cursorIndexOfAccessControl) != 0;
            _item.setAccessControl(_tmpAccessControl);
            _item.setAccessControlIndexUrl(_cursor.getString(_cursorIndexOfAccessControlIndexUrl));
            _item.setAppAddress(_cursor.getString(_cursorIndexOfAppAddress));
            final boolean _tmpIsEnableHybrid;
            _tmpIsEnableHybrid = _cursor.getInt(_cursorIndexOfIsEnableHybrid) != 0;
            _item.setEnableHybrid(_tmpIsEnableHybrid);
            _item.setSupportType(_cursor.getInt(_cursorIndexOfSupportType));
            final boolean _tmpMiniApp;
            _tmpMiniApp = _cursor.getInt(_cursorIndexOfMiniApp) != 0;
            _item.setMiniApp(_tmpMiniApp);
            _item.setMiniAppSupportType(_cursor.getInt(_cursorIndexOfMiniAppSupportType));
            _item.setAppAuth(_cursor.getString(_cursorIndexOfAppAuth));
            final Integer _tmpFIsSelf;
            if (_cursor.isNull(_cursorIndexOfFIsSelf)) {
              _tmpFIsSelf = null;
            } else {
              _tmpFIsSelf = _cursor.getInt(_cursorIndexOfFIsSelf);
            }
            _item.setFIsSelf(_tmpFIsSelf);
            _item.setAppEnName(_cursor.getString(_cursorIndexOfAppEnName));
            _item.setFProfile(_cursor.getString(_cursorIndexOfFProfile));
            _item.setNote(_cursor.getString(_cursorIndexOfNote));
            _item.setAppDesc(_cursor.getString(_cursorIndexOfAppDesc));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfInfoUrls);
            _item.setInfoUrls(__stringListConverter.deserialize(_tmp_1));
            _item.setProcColor(_cursor.getString(_cursorIndexOfProcColor));
            final Integer _tmpTodoType;
            if (_cursor.isNull(_cursorIndexOfTodoType)) {
              _tmpTodoType = null;
            } else {
              _tmpTodoType = _cursor.getInt(_cursorIndexOfTodoType);
            }
            _item.setTodoType(_tmpTodoType);
            _item.setAppKey(_cursor.getString(_cursorIndexOfAppKey));
            _item.setReqStatus(_cursor.getInt(_cursorIndexOfReqStatus));
            final boolean _tmpIsAppCenterShow;
            _tmpIsAppCenterShow = _cursor.getInt(_cursorIndexOfAppCenterShow) != 0;
            _item.setAppCenterShow(_tmpIsAppCenterShow);
            final HybridInfo _tmpHybridInfo;
            // Uses the same all-seven-NULL test as findById to decide whether the item gets a
            // HybridInfo.
            if (! (_cursor.isNull(_cursorIndexOfChannel) && _cursor.isNull(_cursorIndexOfVer) && _cursor.isNull(_cursorIndexOfCodeVer) && _cursor.isNull(_cursorIndexOfAppIndex) && _cursor.isNull(_cursorIndexOfFileUrl) && _cursor.isNull(_cursorIndexOfMD5) && _cursor.isNull(_cursorIndexOfSize))) {
              _tmpHybridInfo = new HybridInfo();
              _tmpHybridInfo.setChannel(_cursor.getInt(_cursorIndexOfChannel));
              _tmpHybridInfo.setVer(_cursor.getInt(_cursorIndexOfVer));
              _tmpHybridInfo.setCodeVer(_cursor.getString(_cursorIndexOfCodeVer));
              _tmpHybridInfo.setAppIndex(_cursor.getString(_cursorIndexOfAppIndex));
              _tmpHybridInfo.setFileUrl(_cursor.getString(_cursorIndexOfFileUrl));
              _tmpHybridInfo.setMD5(_cursor.getString(_cursorIndexOfMD5));
              _tmpHybridInfo.setSize(_cursor.getString(_cursorIndexOfSize));
            } else {
              _tmpHybridInfo = null;
            }
            _item.setHybridInfo(_tmpHybridInfo);
            _result.add(_item);
          }
          // Becomes the LiveData's new value and is passed to its observers.
          return _result;
        } finally {
          // Only the cursor is closed after each run. The query object stays alive for the next
          // run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared query object is released only when this Callable is finalized, since every
        // run of the LiveData needs it until then.
        _statement.release();
      }
    });
  }
}
