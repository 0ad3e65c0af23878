/*
 * Pins down rules of shared models: message change data read from JSON, quick-expression equality,
 * the message cache's bulk status change, and app entries parsed from JSON. Each test builds its
 * input directly, as JSON or raw SQL, and reads back the resulting fields.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.galvonex.imsdk.entity.MsgChangeData;
import com.galvonex.room.appcenter.AppEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The rules of the shared models that several parts rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedModelsTest extends AppTestBase {
    @Test
    public void msgChangeDataTakesItsKindFromDataKeyAndItsValueByJsonType() throws Exception {
        // dataKey becomes dataType, and data is stored by its JSON type: a number goes to
        // replyCount, an array is kept as JSON text in solitaireJSON, and an object is parsed into
        // quickExprData.
        MsgChangeData count = new MsgChangeData(new JSONObject("{groupId:'g',msgId:'m',dataKey:'replyCount',data:4}"));
        assertEquals("replyCount", count.dataType);
        assertEquals("g", count.groupId);
        assertEquals(4, count.replyCount);
        MsgChangeData solitaire = new MsgChangeData(new JSONObject("{dataKey:'solitaire',data:[{order:1}]}"));
        assertEquals("[{\"order\":1}]", solitaire.solitaireJSON);
        MsgChangeData expr = new MsgChangeData(new JSONObject("{dataKey:'quickExpr',data:{expr:'ok',action:'del',personId:'p'}}"));
        assertEquals("del", expr.quickExprData.action);
        assertEquals("p", expr.quickExprData.personId);
    }

    @Test
    public void quickExprsAreEqualOnExpressionAndPerson() {
        // contains goes through equals, so two separate instances with the same expression and
        // person must match.
        assertTrue(Collections.singletonList(new MsgQuickExpr("ok", "p1")).contains(new MsgQuickExpr("ok", "p1")));
        assertFalse(new MsgQuickExpr("ok", "p1").equals(new MsgQuickExpr("ok", "p2")));
    }

    @Test
    public void cancelAllSendingTurnsOnlySendingRowsIntoFailed() {
        SQLiteDatabase db = MsgCacheItem.getDb();
        // Row a has status 3 and row b has status 1. cancelAllSending must change only a to
        // STATUS_FAILED and leave b as it was.
        db.execSQL("INSERT INTO message (groupId, msgId, status) VALUES ('g', 'a', 3), ('g', 'b', 1)");
        MsgCacheItem.cancelAllSending();
        // Ordering by msgId puts row a first, so the first and second reads line up with the two
        // inserted rows.
        Cursor c = db.rawQuery("SELECT status FROM message ORDER BY msgId", null);
        c.moveToFirst();
        assertEquals(MsgCacheItem.STATUS_FAILED, c.getInt(0));
        c.moveToNext();
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void appEntityNeedsAnAppId() throws Exception {
        // Without an appId the parser returns null, not an entry with empty fields.
        assertNull(AppEntity.Companion.parse(new JSONObject("{appName:'Mail'}")));
        // The mixed-case keys FIsFree and fIsBout are read as written, one as an int and one as a
        // boolean.
        AppEntity app = AppEntity.Companion.parse(new JSONObject("{appId:'a1',FIsFree:1,fIsBout:true,tags:['x']}"));
        assertEquals(1, app.getFIsFree());
        assertTrue(app.getFIsBout());
        assertEquals("x", app.getTags().get(0));
        // A key absent from the JSON, here appType, comes back as null.
        assertNull(app.getAppType());
    }
}
