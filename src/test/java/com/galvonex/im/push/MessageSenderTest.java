/*
 * Drives the push client through a signed-in connection to the test server and checks what each
 * command leaves behind: stored settings, database rows, bus events and local broadcasts. Frames
 * reach the client either over the socket through server.push or straight through
 * MessageSender.dispatch. Three listeners, one per event channel, append to the shared events
 * list, and count() and contains() read it afterwards. Most tests call connect() first, because it
 * waits until the server has recorded a push connection for u-1. Work that a handler hands to a
 * background executor is awaited with drain() or waitFor() before anything is asserted.
 */
package com.galvonex.im.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TLEDU.yzj.AppTestBase;
import com.bus.annotation.Subscribe;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.im.event.MessageChangeEvent;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.galvonex.room.AppDatabase;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.SyncSettings;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.events.RecommendFriendEvent;
import com.melvenix.android.events.contact.ContactsChangedEvent;
import com.melvenix.android.service.AppSession;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.BusHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest extends AppTestBase {
    /**
     * Copy-on-write, so count() and the stream checks iterate over a snapshot while callbacks may
     * still be adding entries.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * Subscribes to Object, so every event posted on the BusHelper bus is recorded, not only one
     * type.
     */
    private final Object busSubscriber = new Object() {
        @Subscribe
        public void on(Object event) {
            events.add(event);
        }
    };
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Records the action with its serverTs extra appended, using 0 when the extra is
            // absent. For example, a login_status item with updateTime 5 shows up as
            // "ACTION_DESKTOP_LOGIN_CHANGE5".
            events.add(intent.getAction() + intent.getLongExtra("serverTs", 0));
        }
    };

    /**
     * MessageChangeEvent is posted on the greenrobot EventBus rather than BusHelper, so it needs
     * its own subscriber on the test instance.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onChange(MessageChangeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        BusHelper.register(busSubscriber);
        EventBus.getDefault().register(this);
        // Only these three actions are recorded; the systemMessages test matches them by action
        // plus timestamp.
        IntentFilter filter = new IntentFilter("define_network_version_status_change");
        filter.addAction("ACTION_DESKTOP_LOGIN_CHANGE");
        filter.addAction("com.melvenix.action.me.admin_changed");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        BusHelper.unregister(busSubscriber);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Precondition for every dispatch test. The server's pushConnections value is a connection
     * count, so right after this returns it reads 1 for u-1.
     */
    private void connect() throws Exception {
        signIn();
        MessageSender.getInstance().connect();
        waitFor(() -> server.store.pushConnections.containsKey("u-1"));
    }

    /**
     * Pairs up the varargs as key, value. frame("auth", "success", true) gives
     * {"cmd":"auth","success":true}. An odd count makes keyValues[i + 1] throw, and a non-String
     * key throws ClassCastException.
     */
    private static JSONObject frame(String cmd, Object... keyValues) throws Exception {
        JSONObject frame = new JSONObject().put("cmd", cmd);
        for (int i = 0; i < keyValues.length; i += 2) {
            frame.put((String) keyValues[i], keyValues[i + 1]);
        }
        return frame;
    }

    private static JSONObject system(String name, long updateTime, Object msg) throws Exception {
        return new JSONObject().put("system", name).put("updateTime", updateTime).put("msg", msg);
    }

    /**
     * Wraps the items in one extSystemMsg frame under msgFromSystem and hands it to dispatch
     * directly, bypassing the socket.
     */
    private static void dispatchSystem(JSONObject... items) throws Exception {
        MessageSender.getInstance().dispatch(frame("extSystemMsg", "msgFromSystem", new JSONArray(items)));
    }

    /**
     * Queues a latch task behind whatever is already on the executor and waits for it to run. This
     * shows that earlier tasks have finished only when the executor runs its tasks one at a time.
     */
    private static void drain(Executor executor) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        executor.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
    }

    private static int rows(String groupId) {
        // Counts the cached message rows of one group. Try-with-resources closes the cursor even
        // when the query result is empty.
        try (Cursor c = MsgCacheItem.getDb().query(MsgCacheItem.TABLE, null, "groupId = ?", new String[]{groupId}, null, null, null)) {
            return c.getCount();
        }
    }

    private int count(Class<?> type) {
        int n = 0;
        for (Object e : events) {
            // isInstance also counts subclasses of the given type.
            n += type.isInstance(e) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void framePushedAtTheServerRunsItsHandlerOnceTheAppSignsIn() throws Exception {
        server.store.apps.add(new JSONObject().put("appId", "a-1").put("appName", "Mail").put("eid", "10109"));
        // No connect() here: the home activity is expected to sign in and open the push connection
        // by itself, which the wait on the next line observes.
        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        waitFor(() -> server.store.pushConnections.containsKey("u-1"));
        // An unknown command is pushed first; the appSub that follows must still be handled, so an
        // unrecognised cmd must not stop the pipeline.
        server.push("u-1", frame("unknown"));
        server.push("u-1", frame("appSub", "lastUpdateTime", "1700000000000"));
        waitFor(() -> TeamSettings.getAppUpdateTime() == 1700000000000L);
        // The Room lookup runs on a background executor because Room rejects main-thread queries
        // by default.
        assertEquals("Mail", BackgroundExecutors.getExecutor().submit(() ->
                AppDatabase.getInstance(RuntimeEnvironment.getApplication()).appDao().findById("a-1").getAppName()).get());
    }

    @Test
    public void rejectedAuthClosesTheConnectionSignsOutAndKillsTheProcessLater() throws Exception {
        connect();
        // Gives the sign-out dialog a resumed activity to be shown over.
        Robolectric.buildActivity(Activity.class).setup();
        MessageSender.getInstance().dispatch(frame("auth", "success", true));
        // errorCode 1 must neither show a dialog nor log out, even after a second of main-looper
        // time.
        MessageSender.getInstance().dispatch(frame("auth", "success", false, "errorCode", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(GlobalPrefs.isLoggedOut(null));

        // errorCode 2 shows the server's error text in a dialog and marks the user as logged out.
        MessageSender.getInstance().dispatch(frame("auth", "success", false, "errorCode", 2,
                "error", "Signed in on another phone", "data", new JSONObject().put("erase", false)));
        assertEquals("Signed in on another phone", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(GlobalPrefs.isLoggedOut(null));
        // Pushed after sign-out; the assertion below expects it to post no ContactsChangedEvent.
        // The real sleep gives the socket time to deliver it.
        server.push("u-1", frame("addressbook", "lastUpdateTime", "5"));
        Thread.sleep(300);
        // Together with the earlier idle, the process kill must fire after 400 ms and by 500 ms of
        // looper time from the sign-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(0, count(ContactsChangedEvent.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void burstOfMercErrorsReconnectsOnceAndNotAgainWithinTenSeconds() throws Exception {
        connect();
        // Three code 1 errors and one code 2 error in a burst must collapse into a single
        // reconnect.
        for (int i = 0; i < 3; i++) {
            MessageSender.getInstance().dispatch(frame("merc_error", "code", 1));
        }
        MessageSender.getInstance().dispatch(frame("merc_error", "code", 2));
        // At 999 ms the count is still 1 and at 1000 ms it becomes 2, so the reconnect is delayed
        // by exactly one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(1, (int) server.store.pushConnections.get("u-1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        waitFor(() -> server.store.pushConnections.get("u-1") == 2);

        // A further error about two seconds later must not reconnect, so the count stays at 2.
        MessageSender.getInstance().dispatch(frame("merc_error", "code", 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(300);
        assertEquals(2, (int) server.store.pushConnections.get("u-1"));
    }

    @Test
    public void syncRunsOnlyForATimeNewerThanTheStoredOne() throws Exception {
        connect();
        // The same ContentValues is reused; each put on groupId overwrites the previous one,
        // giving one m-1 row per group.
        ContentValues row = new ContentValues();
        for (String g : new String[]{"g-1", "g-2"}) {
            row.put("groupId", g);
            row.put("msgId", "m-1");
            MsgCacheItem.getDb().insert(MsgCacheItem.TABLE, null, row);
        }
        server.store.groupExits.put("u-1", new CopyOnWriteArrayList<>());
        server.store.groupExits.get("u-1").add(new JSONObject().put("groupId", "g-1").put("time", 1700000000100L));
        // The server lists an exit from g-1 at …100; handling it deletes that group's cached rows
        // and stores the time.
        MessageSender.getInstance().dispatch(frame("exitGroup", "lastUpdateTime", "1700000000100"));
        drain(BackgroundExecutors.getNetworkExecutor());
        assertEquals(0, rows("g-1"));
        assertEquals("1700000000100", SyncSettings.getExitGroupTime());

        server.store.groupExits.get("u-1").add(new JSONObject().put("groupId", "g-2").put("time", 1700000000200L));
        // Same time as the stored one, so nothing is fetched and the new g-2 exit is not applied
        // even though the server already lists it.
        MessageSender.getInstance().dispatch(frame("exitGroup", "lastUpdateTime", "1700000000100"));
        drain(BackgroundExecutors.getNetworkExecutor());
        assertEquals(1, rows("g-2"));
        // A newer time (…200) triggers the fetch that removes the g-2 row.
        MessageSender.getInstance().dispatch(frame("exitGroup", "lastUpdateTime", "1700000000200"));
        drain(BackgroundExecutors.getNetworkExecutor());
        assertEquals(0, rows("g-2"));
    }

    @Test
    public void newMessagesAreFetchedWithTheirChangesAndTheTimeKept() throws Exception {
        connect();
        server.store.addGroup("g-1", "G", "u-1", "u-2");
        // The _ext group is fetched only through extMessage, never through the plain message
        // command.
        server.store.addGroup("g-2_ext", "E", "u-1", "u-2");
        server.store.messages.get("g-1").add(new JSONObject().put("msgId", "m-1").put("groupId", "g-1").put("fromUserId", "u-2")
                .put("content", "hi").put("updateTime", 1700000000100L).put("replyCount", 2).put("chgTime", 1700000000100L));
        server.store.messages.get("g-2_ext").add(new JSONObject().put("msgId", "m-2").put("groupId", "g-2_ext")
                .put("content", "hello").put("updateTime", 1700000000200L));
        String key = Cache.getMessageSaveKey("user-u-1");

        MessageSender.getInstance().dispatch(frame("message", "lastUpdateTime", "1700000000100"));
        drain(BackgroundExecutors.getNetworkExecutor());
        // Drained twice so that a task queued onto the same executor by the first batch of work is
        // also finished.
        drain(BackgroundExecutors.getNetworkExecutor());
        assertEquals(1, rows("g-1"));
        assertEquals(0, rows("g-2_ext"));
        // The replyCount of 2 carried on the fetched message is stored as a message change.
        assertEquals("2", GeneralMsgChgStore.get("g-1", "m-1", "replyCount"));
        assertEquals("1700000000100", SyncSettings.getTime(key));

        MessageSender.getInstance().dispatch(frame("extMessage", "lastUpdateTime", "1700000000200"));
        // The extMessage time is stored before the fetch runs; it is checked ahead of the drain.
        assertEquals("1700000000200", SyncSettings.getTime(SyncSettings.getExtMessageSaveKey()));
        drain(BackgroundExecutors.getNetworkExecutor());
        assertEquals(1, rows("g-2_ext"));
        // With the cache emptied, repeating the same ext time and sending an older message time
        // (…050 < …100) must fetch nothing.
        MsgCacheItem.getDb().delete(MsgCacheItem.TABLE, null, null);
        MessageSender.getInstance().dispatch(frame("extMessage", "lastUpdateTime", "1700000000200"));
        MessageSender.getInstance().dispatch(frame("message", "lastUpdateTime", "1700000000050"));
        drain(BackgroundExecutors.getNetworkExecutor());
        assertEquals(0, rows("g-1") + rows("g-2_ext"));
    }

    @Test
    public void pushedMessageChangeIsPostedAndStoredForKnownKeysOnly() throws Exception {
        connect();
        JSONObject msg = new JSONObject().put("groupId", "g-1").put("msgId", "m-1").put("dataKey", "replyCount").put("data", 3);
        // Only msgChg with a known dataKey such as replyCount is posted. The "pin" key and the
        // "other" type below are dropped, so exactly one event is expected.
        MessageSender.getInstance().dispatch(frame("directPush", "type", "msgChg", "msg", msg));
        MessageSender.getInstance().dispatch(frame("directPush", "type", "msgChg", "msg", new JSONObject(msg.toString()).put("dataKey", "pin")));
        MessageSender.getInstance().dispatch(frame("directPush", "type", "other", "msg", msg));
        assertEquals(1, count(MessageChangeEvent.class));
        // The change is written on the store executor, so it is drained before reading the store.
        drain(BackgroundExecutors.getStoreExecutor());
        assertEquals("3", GeneralMsgChgStore.get("g-1", "m-1", "replyCount"));
    }

    /** A delegate of a customer build that takes every direct push. */
    @Implements(DelegateHelper.class)
    public static class ConsumingDelegate {
        /**
         * Returning true reports every direct push as handled by the delegate, which the test
         * below expects to suppress MessageSender's own handling.
         */
        @Implementation
        protected boolean parseDirectPushCmd(String type, JSONObject msg) {
            return true;
        }
    }

    @Test
    @Config(shadows = ConsumingDelegate.class, instrumentedPackages = "com.galvonex.delegate")
    public void directPushTakenByTheDelegateIsNotApplied() throws Exception {
        connect();
        MessageSender.getInstance().dispatch(frame("directPush", "type", "msgChg", "msg", new JSONObject()
                .put("groupId", "g-1").put("msgId", "m-1").put("dataKey", "replyCount").put("data", 3)));
        assertEquals(0, count(MessageChangeEvent.class));
    }

    @Test
    public void staleAddressBookIsReloadedOncePerNewerTime() throws Exception {
        connect();
        // Trace: …002 is newer than nothing, so it reloads; …002 again is equal, so skip; …001 is
        // older, so skip; …003 is newer, so it reloads. That makes two ContactsChangedEvents.
        for (String time : new String[]{"1700000000002", "1700000000002", "1700000000001", "1700000000003"}) {
            MessageSender.getInstance().dispatch(frame("addressbook", "lastUpdateTime", time));
        }
        waitFor(() -> count(ContactsChangedEvent.class) == 2);
    }

    @Test
    public void systemMessagesStoreAndBroadcastTheirChanges() throws Exception {
        connect();
        dispatchSystem(new JSONObject().put("system", "network_version").put("msg", "3"),
                system("login_status", 1, new JSONObject().put("updateTime", 5)),
                system("application", 1, new JSONObject().put("appadmin_change_updatetime", 7)),
                system("todo", 1, new JSONObject().put("updatetime", 9)),
                system("xlog", 1, new JSONObject().put("updateTime", 11)));
        assertEquals("3", TeamSettings.getEditionType());
        assertEquals(9, TeamSettings.getLongSetting("todoNoticeUpdateTime"));
        assertEquals(7, TeamSettings.getAppAdminChangeTime());
        // LocalBroadcastManager delivers through the main looper, so it is idled before the
        // broadcasts are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("define_network_version_status_change0"));
        assertTrue(events.contains("ACTION_DESKTOP_LOGIN_CHANGE5"));
        assertTrue(events.contains("com.melvenix.action.me.admin_changed0"));
        // The same edition "3" again must not broadcast a second change.
        dispatchSystem(new JSONObject().put("system", "network_version").put("msg", "3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.stream().filter("define_network_version_status_change0"::equals).count());
    }

    @Test
    public void contactsCountsTakeTheFirstAndNewerTimesEvenAfterAStaleLoginConfirm() throws Exception {
        connect();
        // The login confirm is 61 s old and is ignored; the contacts item in the same batch must
        // still be applied.
        dispatchSystem(system("open_login_confirm", 1, new JSONObject().put("updatetime", System.currentTimeMillis() - 61000)),
                system("contacts", 100, new JSONObject().put("newPartner", 2).put("extInviteCount", 3)));
        // newPartner 2 plus extInviteCount 3 gives 5, which is stored under both counters.
        assertEquals(5, TeamSettings.getIntSetting("newPartnerCount"));
        assertEquals(5, TeamSettings.getIntSetting("recommendFriendCount"));
        assertEquals(1, count(RecommendFriendEvent.class));
        assertEquals(1, count(ContactsChangedEvent.class));
        // Time 50 is older than the stored 100, so the count stays 5 and no second
        // RecommendFriendEvent is posted.
        dispatchSystem(system("contacts", 50, new JSONObject().put("newPartner", 9)));
        assertEquals(5, TeamSettings.getIntSetting("newPartnerCount"));
        assertEquals(1, count(RecommendFriendEvent.class));
    }

    @Test
    public void cloudworkCardIsPostedOncePerCardAndTimeAlsoAfterARestart() throws Exception {
        connect();
        // Trace per card: (7,100) posts; (7,100) again is skipped; (7,200) posts; (8,150) posts
        // because card 8 has no time yet. That gives three events.
        long[] times = {100, 100, 200, 150};
        String[] cards = {"7", "7", "7", "8"};
        for (int i = 0; i < times.length; i++) {
            dispatchSystem(system("cloudwork", times[i], new JSONObject().put("cardName", "A").put("cardid", cards[i])));
        }
        assertEquals(3, count(CloudWorkUpdateEvent.class));
        assertEquals("8", ((CloudWorkUpdateEvent) events.get(events.size() - 1)).getJsonObject().getString("id"));
        // Reconnecting must keep the per-card times: (7,150) is still older than 200 and is
        // skipped, while (7,300) posts.
        MessageSender.getInstance().connect();
        dispatchSystem(system("cloudwork", 150, new JSONObject().put("cardName", "A").put("cardid", "7")));
        assertEquals(3, count(CloudWorkUpdateEvent.class));
        dispatchSystem(system("cloudwork", 300, new JSONObject().put("cardName", "A").put("cardid", "7")));
        assertEquals(4, count(CloudWorkUpdateEvent.class));
    }

    @Test
    public void changedExternalPersonsArePagedIntoThePersonCache() throws Exception {
        connect();
        for (int i = 1; i <= 60; i++) {
            server.store.extPersons.add(new JSONObject().put("id", "x-" + i).put("name", "Ext " + i).put("updateTime", i));
        }
        // Sixty changed persons on the server; both the first and the last are checked, so every
        // page must reach the cache.
        dispatchSystem(system("ext_group_user_change", 60, new JSONObject().put("updateTime", 60)));
        // Waits for the stored update time first, then drains the store executor so the cache
        // writes are done.
        waitFor(() -> SyncSettings.getExtUserUpdateTime() == 60);
        drain(BackgroundExecutors.getStoreExecutor());
        assertEquals("Ext 1", Cache.getPersonDetail("x-1").name);
        assertEquals("Ext 60", Cache.getPersonDetail("x-60").name);
    }

    @Test
    public void freshLoginConfirmOpensTheMiniAppOnTheScreenInFront() throws Exception {
        connect();
        long now = System.currentTimeMillis();
        JSONObject confirm = new JSONObject().put("updatetime", now).put("urlParam", "a=1");
        // The first confirm arrives with no activity in front. Because the same confirm opens the
        // mini app later, that first delivery must not count as handled.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        dispatchSystem(system("open_login_confirm", 1, confirm));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A confirm 61 s old starts nothing.
        dispatchSystem(system("open_login_confirm", 1, new JSONObject(confirm.toString()).put("updatetime", now - 61000)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        dispatchSystem(system("open_login_confirm", 1, confirm));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MiniAppActivity.class.getName(), started.getComponent().getClassName());
        // The url is the fixed mini-app address with the confirm's urlParam appended as its query.
        assertEquals("miniapp://10721/index.html?a=1", started.getStringExtra("url"));
        // Repeating the confirm that was already opened starts nothing further.
        dispatchSystem(system("open_login_confirm", 1, confirm));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
