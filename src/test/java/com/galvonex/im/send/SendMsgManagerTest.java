/*
 * Sends chat messages through SendMsgManager against the signed-in test server and checks each
 * stage: the cached row and its status, the payload the server stored, uploaded files, progress
 * broadcasts, and the ChatMessageEvent posted on both buses. send() starts a send and waits for
 * the EventBus event keyed by the client message id; events are posted for failed sends too, so it
 * also returns for those. Group g-1 with members u-1 and u-2 is created before each test, and
 * lastServerMessage reads the newest entry the server stored for it.
 */
package com.galvonex.im.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TLEDU.yzj.AppTestBase;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.ChatMessage;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.event.ChatMessageEvent;
import com.galvonex.im.group.GroupSendStatus;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.galvonex.mediapicker.bean.VideoFile;
import com.melvenix.android.util.BusHelper;
import com.standin.server.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SendMsgManagerTest extends AppTestBase {
    /**
     * Keyed by clientMsgId, which equals the SendMessageItem's msgId, so tests can look up the
     * result of their own item.
     */
    private final Map<String, ChatMessage> sent = new ConcurrentHashMap<>();
    /**
     * Client ids in the order the BusHelper bus posted them, for comparing with the EventBus side.
     */
    private final List<String> busEvents = new ArrayList<>();
    private final List<String> broadcasts = new ArrayList<>();

    @Subscribe
    public void onEvent(ChatMessageEvent event) {
        sent.put(event.getMessage().clientMsgId, event.getMessage());
    }

    @com.bus.annotation.Subscribe
    public void onBusEvent(ChatMessageEvent event) {
        busEvents.add(event.getMessage().clientMsgId);
    }

    @Before
    public void setUp() throws Exception {
        signIn();
        server.store.addGroup("g-1", "Team", "u-1", "u-2");
        EventBus.getDefault().register(this);
        BusHelper.register(this);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int type = intent.getIntExtra("type", -1);
                // Maps the type extra: 1 becomes "compressed <success flag>", 2 becomes
                // "progress", and anything else, including a missing extra (-1), becomes
                // "compress".
                broadcasts.add(type == 1 ? "compressed " + intent.getBooleanExtra("compress_succ", false) : type == 2 ? "progress" : "compress");
            }
        }, new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BusHelper.unregister(this);
    }

    private static SendMessageItem item(int msgType, String content, String param) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g-1";
        // A random client id. The server assigns its own msgId, which replaces this one once the
        // message is sent.
        item.msgId = UUID.randomUUID().toString();
        item.msgType = msgType;
        item.content = content;
        item.param = param;
        return item;
    }

    private static String file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Writes a zero-filled file of the given size into the cache dir so upload sizes can be
        // checked against it.
        Files.write(f.toPath(), new byte[size]);
        return f.getPath();
    }

    private static int rowStatus(String groupId, String msgId) {
        try (Cursor c = MsgCacheItem.getDb().rawQuery("SELECT status FROM message WHERE groupId = ? AND msgId = ?", new String[]{groupId, msgId})) {
            // Returns -1 when no row matches, which tests use to show that a row was never written
            // or was re-keyed.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private ChatMessage send(SendMessageItem item) throws Exception {
        SendMsgManager.getInstance().sendMessage(item);
        waitFor(() -> sent.containsKey(item.msgId));
        return sent.get(item.msgId);
    }

    private JSONObject lastServerMessage() {
        List<JSONObject> list = server.store.messages.get("g-1");
        // Throws if the server holds no message for g-1, so call it only after a successful send.
        return list.get(list.size() - 1);
    }

    @Test
    public void textIsCachedAsSendingThenSentAndStored() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // Parks a task on the background executor until hold is released, so the send queued
        // behind it cannot run before the row status is read.
        BackgroundExecutors.getExecutor().submit(() -> {
            hold.await();
            return null;
        });
        SendMessageItem item = item(2, "hello", "{\"oriPath\":\"/x\",\"width\":3,\"msgType\":2,\"replyMsgId\":\"\"}");
        SendMsgManager.getInstance().sendMessage(item);
        // The row is written as sending inside sendMessage itself, before any network work.
        assertEquals(MsgCacheItem.STATUS_SENDING, rowStatus("g-1", item.msgId));
        hold.countDown();
        waitFor(() -> sent.containsKey(item.msgId));

        ChatMessage message = sent.get(item.msgId);
        JSONObject stored = lastServerMessage();
        assertEquals(stored.getString("msgId"), message.msgId);
        assertEquals("hello", stored.getString("content"));
        // Local-only keys (oriPath, width, msgType) are stripped; only replyMsgId reaches the
        // server.
        assertEquals("{\"replyMsgId\":\"\"}", stored.getString("param"));
        assertEquals(MsgCacheItem.STATUS_SENT, message.status);
        assertEquals(Arrays.asList(item.msgId), busEvents);
        assertEquals(MsgCacheItem.STATUS_SENT, rowStatus("g-1", message.msgId));
        // The row moves from the client id to the server id, so nothing remains under item.msgId.
        assertEquals(-1, rowStatus("g-1", item.msgId));
        assertEquals(1, MsgUnreadCacheItem.getUnreadCount("g-1", message.msgId));
    }

    @Test
    public void noDestinationIsDroppedAndUploadedFileIsSentAsIs() throws Exception {
        SendMessageItem lost = item(2, "lost", null);
        lost.groupId = null;
        // Without a groupId nothing is cached, not even under an empty id, and no event is posted;
        // sent.size() of 1 below confirms this.
        SendMsgManager.getInstance().sendMessage(lost);
        assertEquals(-1, rowStatus("", lost.msgId));

        // A file message whose param already carries a file_id is sent without uploading anything.
        send(item(8, "[文件]a.pdf", "{\"file_id\":\"f-9\"}"));
        assertEquals(8, lastServerMessage().getInt("msgType"));
        assertTrue(server.store.files.isEmpty());
        assertEquals(1, sent.size());
    }

    @Test
    public void imagesAndFilesAreUploadedThenSentAsFileMessages() throws Exception {
        SendMessageItem image = item(4, null, null);
        image.localPath = file("p.png", 50_000);
        send(image);
        JSONObject param = new JSONObject(lastServerMessage().getString("param"));
        assertEquals("[图片]", lastServerMessage().getString("content"));
        // Images go out as file messages (type 8) with ftype 1, and the name is built from the
        // image label plus the file's extension.
        assertEquals(8, lastServerMessage().getInt("msgType"));
        assertEquals(1, param.getInt("ftype"));
        assertEquals("图片.png", param.getString("name"));
        assertEquals(server.store.files.get(param.getString("file_id")).bytes.length, 50_000);
        assertTrue(broadcasts.contains("progress"));

        SendMessageItem doc = item(8, null, null);
        doc.localPath = file("a.pdf", 10);
        send(doc);
        assertEquals("[文件]a.pdf", lastServerMessage().getString("content"));
        // Plain files get ftype 0 and the file label followed by the file name as content.
        assertEquals(0, new JSONObject(lastServerMessage().getString("param")).getInt("ftype"));

        SendMessageItem secret = item(4, null, null);
        // A traceless image is sent as an ordinary file rather than as an image.
        secret.traceless = true;
        secret.localPath = file("b.png", 10);
        send(secret);
        assertEquals("[文件]b.png", lastServerMessage().getString("content"));
    }

    @Test
    public void videoIsCompressedThenPreviewAndVideoUploaded() throws Exception {
        String video = file("v.mp4", 20_000);
        SendMessageItem item = item(8, null, "{\"picWidth\":320,\"picHeight\":240}");
        item.isVideo = true;
        // filePath holds the preview image first and the video second; both are uploaded.
        item.filePath = new ArrayList<>(Arrays.asList(file("v.jpg", 100), video));
        item.getBundle().putSerializable("extra_media_item", new VideoFile(video));
        item.getBundle().putBoolean("extra_video_need_compress", true);
        send(item);

        // The compress-start broadcast must come first, before the compressed result and any
        // progress.
        assertEquals("compress", broadcasts.get(0));
        assertTrue(broadcasts.contains("compressed true"));
        // After compression the original video path is no longer in filePath.
        assertFalse(item.filePath.contains(video));
        JSONObject stored = lastServerMessage();
        JSONObject param = new JSONObject(stored.getString("param"));
        assertEquals("[小视频]", stored.getString("content"));
        assertEquals(3, param.getInt("ftype"));
        // previewId points at the 100-byte preview and file_id at the 20,000-byte video; the
        // picture size in the param is carried over.
        assertEquals(100, server.store.files.get(param.getString("previewId")).bytes.length);
        assertEquals(20_000, server.store.files.get(param.getString("file_id")).bytes.length);
        assertEquals(320, param.getInt("picWidth"));
        assertEquals(240, param.getInt("picHeight"));
    }

    @Test
    public void failedUploadFailsTheRowAndTheGroup() throws Exception {
        SendMessageItem item = item(8, null, null);
        // The file is never created, so the upload fails and the event still arrives, carrying
        // STATUS_FAILED.
        item.localPath = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.pdf").getPath();
        ChatMessage message = send(item);
        assertEquals(MsgCacheItem.STATUS_FAILED, message.status);
        // The row's status can lag behind the event, so it is polled.
        waitFor(() -> rowStatus("g-1", item.msgId) == MsgCacheItem.STATUS_FAILED);
        assertTrue(GroupSendStatus.hasFailed("g-1"));
        assertTrue(server.store.messages.get("g-1").isEmpty());
    }

    @Test
    public void cancelAllSendingDropsQueuedItemsAndFailsTheirRows() throws Exception {
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger calls = new AtomicInteger();
        // Every send call blocks until released and then fails with 500, so one send stays in
        // flight while another is queued.
        server.route("/xuntong/ecLite/convers/send.action", call -> {
            calls.incrementAndGet();
            entered.countDown();
            release.await();
            throw new StandInServer.Fail(500, "busy");
        });
        SendMessageItem first = item(2, "1", null);
        SendMessageItem queued = item(2, "2", null);
        SendMsgManager.getInstance().sendMessage(first);
        entered.await();
        SendMsgManager.getInstance().sendMessage(queued);
        // Cancelling fails the queued row at once, before the in-flight call returns.
        SendMsgManager.getInstance().cancelAllSending();
        assertEquals(MsgCacheItem.STATUS_FAILED, rowStatus("g-1", queued.msgId));
        release.countDown();
        send(item(2, "3", null));
        // Only the first send and this third one reach the server; the cancelled item never does
        // and posts no event.
        assertEquals(2, calls.get());
        assertFalse(sent.containsKey(queued.msgId));
    }
}
