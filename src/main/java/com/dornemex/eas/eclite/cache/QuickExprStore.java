/*
 * Stores reactions on messages as one quick_expr row per (groupId, msgId, expression, person).
 * saveOneAction applies a single add or delete, swapAllByMsgId replaces a message's whole set
 * inside one transaction, and query reads a message's set back in insertion order. Every write
 * goes through insert, which ignores duplicates, so adding the same reaction twice leaves one row.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.galvonex.imsdk.entity.MsgChangeData;

import java.util.ArrayList;
import java.util.List;

/** The quick expressions (reactions) on each message: one row per (expression, person). */
public class QuickExprStore {
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS quick_expr ("
            + "groupId TEXT NOT NULL, msgId TEXT NOT NULL, expr TEXT NOT NULL, personId TEXT NOT NULL, "
            + "PRIMARY KEY (groupId, msgId, expr, personId))";

    /**
     * A given database, for example one already in a transaction, is used as it is. Null means the
     * signed-in user's database, with the table created on first use.
     */
    private static SQLiteDatabase db(SQLiteDatabase db) {
        return db != null ? db : CacheDatabase.open(CREATE_TABLE);
    }

    /** Applies one person's "add" or "del" of an expression. */
    public static void saveOneAction(MsgChangeData changeData) {
        MsgChangeData.QuickExprChangeData action = changeData.quickExprData;
        // With no quick-expression data the table is left untouched. An action other than "add" or
        // "del" also does nothing.
        if (action == null) {
            return;
        }
        if ("add".equals(action.action)) {
            insert(db(null), changeData.groupId, changeData.msgId, new MsgQuickExpr(action.expr, action.personId));
        } else if ("del".equals(action.action)) {
            db(null).delete("quick_expr", "groupId = ? AND msgId = ? AND expr = ? AND personId = ?",
                    new String[]{changeData.groupId, changeData.msgId, action.expr, action.personId});
        }
    }

    /** Replaces the message's whole set; a null db is the signed-in user's store. */
    public static void swapAllByMsgId(SQLiteDatabase db, String groupId, String msgId, List<MsgQuickExpr> quickExprs) {
        SQLiteDatabase store = db(db);
        // The delete and the inserts commit together. If an insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so the old set stays.
        store.beginTransaction();
        try {
            store.delete("quick_expr", "groupId = ? AND msgId = ?", new String[]{groupId, msgId});
            for (MsgQuickExpr quickExpr : quickExprs) {
                insert(store, groupId, msgId, quickExpr);
            }
            store.setTransactionSuccessful();
        } finally {
            store.endTransaction();
        }
    }

    public static List<MsgQuickExpr> query(String groupId, String msgId) {
        List<MsgQuickExpr> list = new ArrayList<>();
        try (Cursor c = db(null).query("quick_expr", new String[]{"expr", "personId"}, "groupId = ? AND msgId = ?",
                new String[]{groupId, msgId}, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(new MsgQuickExpr(c.getString(0), c.getString(1)));
            }
        }
        return list;
    }

    private static void insert(SQLiteDatabase db, String groupId, String msgId, MsgQuickExpr quickExpr) {
        ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("msgId", msgId);
        values.put("expr", quickExpr.getExpr());
        values.put("personId", quickExpr.getPersonId());
        db.insertWithOnConflict("quick_expr", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
