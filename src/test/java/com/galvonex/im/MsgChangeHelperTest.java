/*
 * Checks how the message-change helper sends, stores and announces per-message changes against the
 * test server's groups. Quick reactions and solitaire entries start on the network side, post an
 * event, and queue a write on the store executor. The tests wait for the event, drain that
 * executor, and only then read `QuickExprStore` or `GeneralMsgChgStore`. Catch-up is driven by
 * change times in `MsgChgTimeStore`, and its events go only to the group the session marks as
 * open. All tests share `events`, which EventBus fills through the two subscriber methods.
 */
package com.galvonex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.TLEDU.yzj.AppTestBase;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.event.MessageChangeEvent;
import com.galvonex.im.event.MsgChangeNotice;
import com.galvonex.imsdk.entity.MsgChangeData;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.galvonex.imsdk.util.MsgChgTimeStore;
import com.melvenix.android.service.AppSession;
import com.melvenix.android.util.UrlUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class MsgChangeHelperTest extends AppTestBase {
    /**
     * Subscribers may run on other threads while `waitFor` polls the size on the test thread, so
     * the list must tolerate concurrent reads and adds.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private Context context;

    /**
     * The two subscribers put the helper's events and notices into one list, so tests can count
     * both kinds together and cast by position.
     */
    @Subscribe
    public void onChange(MessageChangeEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onNotice(MsgChangeNotice notice) {
        events.add(notice);
    }

    @Before
    public void setUp() throws Exception {
        signIn();
        context = RuntimeEnvironment.getApplication();
        // Every group has u-1 and u-2 as members and one message m-1 whose param names a solitaire
        // subject. The addSolitaire and toggleQuickExpr calls below act on that message.
        for (String g : new String[]{"g-1", "g-2", "g-3_ext"}) {
            server.store.addGroup(g, g, "u-1", "u-2");
            server.store.messages.get(g).add(new JSONObject().put("msgId", "m-1").put("param", "{\"solitaireSubject\":\"Lunch\"}"));
        }
        // Registration comes last, so nothing from the seeding above can reach `events`.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The catch-up test marks g-1 as the open group, so this is cleared to keep later tests
        // from seeing it.
        AppSession.getInstance().setCurrentGroupId(null);
    }

    /**
     * Queues a countdown behind the work the executor already holds and waits until it runs. Reads
     * of the stores made after this call see the writes queued before it.
     */
    private static void drain(Executor executor) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    /**
     * A bare item for m-1 of the given group, enough for toggleQuickExpr to address the message.
     */
    private static RecMessageItem message(String groupId) {
        RecMessageItem item = new RecMessageItem();
        item.groupId = groupId;
        item.msgId = "m-1";
        return item;
    }

    /**
     * The quick-reaction array the server keeps on the group's first message, m-1.
     */
    private JSONArray serverExprs(String groupId) throws Exception {
        return server.store.messages.get(groupId).get(0).getJSONArray("quickExpr");
    }

    @Test
    public void reactionIsAddedThenRemovedByTheSameUser() throws Exception {
        RecMessageItem item = message("g-1");
        MsgChangeHelper.toggleQuickExpr(item, "like");
        // The event arrives before the local write is done, so the store executor is drained
        // before reading.
        waitFor(() -> events.size() == 1);
        drain(BackgroundExecutors.getStoreExecutor());
        // The reloaded list is put back on the item so that the second toggle starts from one
        // existing "like" by u-1 and removes it.
        item.quickExprs = QuickExprStore.query("g-1", "m-1");
        assertEquals(Collections.singletonList(new MsgQuickExpr("like", "u-1")), item.quickExprs);
        assertEquals("u-1", serverExprs("g-1").getJSONObject(0).getString("personId"));

        // The same user toggling the same expression again removes it both locally and on the
        // server.
        MsgChangeHelper.toggleQuickExpr(item, "like");
        waitFor(() -> events.size() == 2);
        drain(BackgroundExecutors.getStoreExecutor());
        assertTrue(QuickExprStore.query("g-1", "m-1").isEmpty());
        assertEquals(0, serverExprs("g-1").length());

        // In a group whose id ends in "_ext", the asserted person id for the reaction is
        // "ext-u-1", not "u-1".
        MsgChangeHelper.toggleQuickExpr(message("g-3_ext"), "ok");
        waitFor(() -> events.size() == 3);
        drain(BackgroundExecutors.getStoreExecutor());
        assertEquals(Collections.singletonList(new MsgQuickExpr("ok", "ext-u-1")), QuickExprStore.query("g-3_ext", "m-1"));
        assertEquals("ext-u-1", serverExprs("g-3_ext").getJSONObject(0).getString("personId"));
    }

    @Test
    public void solitaireEntryIsStoredAndItsErrorsToastedByRange() throws Exception {
        MsgChangeHelper.addSolitaire("g-1", "m-1", "me too");
        waitFor(() -> events.size() == 1);
        drain(BackgroundExecutors.getStoreExecutor());
        // The entry is read back as JSON text saved under the "solitaire" key. The first entry
        // gets order 1 because m-1 has no entries yet.
        JSONObject entry = new JSONArray(GeneralMsgChgStore.get("g-1", "m-1", "solitaire")).getJSONObject(0);
        assertEquals("me too", entry.getString("content"));
        assertEquals(1, entry.getInt("order"));
        assertEquals("u-1", entry.getString("personId"));

        // A missing message, m-9, is reported with the toast text that the wait below matches.
        MsgChangeHelper.addSolitaire("g-1", "m-9", "x");
        waitFor(() -> "This solitaire no longer exists".equals(ShadowToast.getTextOfLatestToast()));
        // For a missing group the failure comes back later and asynchronously. The loop sleeps
        // until the main looper has queued work, for at most 3000 × 10 ms, then runs it and checks
        // that no second toast was shown.
        MsgChangeHelper.addSolitaire("g-none", "m-1", "x");
        for (int i = 0; i < 3000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10); // until its failure is delivered
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void catchUpStoresChangesAndNoticesTheOpenGroupOnly() throws Exception {
        // Both groups get the same server-side change time and a matching remote time, so the
        // catch-up sees them as changed.
        long time = server.store.newChgTime();
        for (String g : new String[]{"g-1", "g-2"}) {
            server.store.messages.get(g).get(0).put("replyCount", 2).put("chgTime", time)
                    .put("quickExpr", new JSONArray().put(new JSONObject().put("expr", "ok").put("personId", "u-2")));
            MsgChgTimeStore.setRemoteMsgChgTime(context, g, time);
        }
        // g-2 starts with a stale local reaction, which must be replaced by the server's list
        // rather than merged with it.
        QuickExprStore.swapAllByMsgId(null, "g-2", "m-1", Arrays.asList(new MsgQuickExpr("old", "u-1")));
        AppSession.getInstance().setCurrentGroupId("g-1");
        // g-1 is marked open just before this call, so only g-1 may produce a notice. g-2 is
        // stored silently.
        MsgChangeHelper.updateMessageChanges(new HashSet<>(Arrays.asList("g-1", "g-2")));
        drain(BackgroundExecutors.getNetworkExecutor());

        // After a successful catch-up the local time moves up to the remote one and the remote
        // time is reset to 0.
        assertEquals(time, MsgChgTimeStore.getLocalMsgChgTime(context, "g-2"));
        assertEquals(0, MsgChgTimeStore.getRemoteMsgChgTime(context, "g-2"));
        // The reply count is stored as text, so the server's number 2 reads back as "2".
        assertEquals("2", GeneralMsgChgStore.get("g-2", "m-1", "replyCount"));
        assertEquals(Collections.singletonList(new MsgQuickExpr("ok", "u-2")), QuickExprStore.query("g-2", "m-1"));
        // Only the open group's notice is posted. It carries the reply count and no solitaire
        // JSON, since m-1 got no solitaire change.
        assertEquals(1, events.size());
        MsgChangeNotice notice = (MsgChangeNotice) events.get(0);
        assertEquals("g-1", notice.getGroupId());
        assertEquals(2, notice.getReplyCount());
        assertNull(notice.getSolitaireJSON());

        // The remote times for g-none and g-1 are set before the failing calls, so the assertions
        // can show what a failure keeps and what it resets.
        MsgChgTimeStore.setRemoteMsgChgTime(context, "g-none", time);
        MsgChgTimeStore.setRemoteMsgChgTime(context, "g-1", time + 5000);
        // The URL built for an empty path is saved as the server address so it can be restored
        // after the unreachable one.
        String address = UrlUtils.buildUrl("");
        // A local port where the request is expected to fail, so the g-1 catch-up cannot reach the
        // server.
        UrlUtils.setServerAddress("http://127.0.0.1:1");
        MsgChangeHelper.updateMessageChanges(new HashSet<>(Arrays.asList("g-1")));
        drain(BackgroundExecutors.getNetworkExecutor());
        // A failed request leaves the remote time unchanged, so the next catch-up will try again.
        assertEquals(time + 5000, MsgChgTimeStore.getRemoteMsgChgTime(context, "g-1"));
        UrlUtils.setServerAddress(address);
        MsgChangeHelper.updateMessageChanges(new HashSet<>(Arrays.asList("g-none")));
        drain(BackgroundExecutors.getNetworkExecutor());
        // For a group the server does not know, the remote time is still reset to 0, unlike the
        // network failure above.
        assertEquals(0, MsgChgTimeStore.getRemoteMsgChgTime(context, "g-none"));
    }

    @Test
    public void pushedChangeIsPostedAndStored() throws Exception {
        // A pushed change with key "replyCount" and value 3 for g-1/m-1, tagged with the source
        // "directPush".
        MsgChangeHelper.applyMessageChange(new MsgChangeData(new JSONObject()
                .put("groupId", "g-1").put("msgId", "m-1").put("dataKey", "replyCount").put("data", 3)), "directPush");
        // The event is already posted when the call returns, with no wait. The store write is
        // still queued, hence the drain before reading it.
        assertEquals(1, events.size());
        drain(BackgroundExecutors.getStoreExecutor());
        assertEquals("3", GeneralMsgChgStore.get("g-1", "m-1", "replyCount"));
    }
}
