/*
 * Checks how picture rows measure, store and show images, and how upload progress and a pending
 * send are shown. Picture sizes are read back from the paramJson column of the local message cache
 * once the row has bound. Files are either written locally or added to the test server and
 * downloaded over https. The send test holds the background executor so that the pending row can
 * be inspected before the server's reply replaces it.
 */
package com.galvonex.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.adapter.viewholder.ImageMsgHolder;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.send.SendMsgManager;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.galvonex.im.span.RichImageSpan;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Native graphics make createBitmap, compress and decoding work on real pixels, so the measured
 * sizes are real.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS (the stand-in server's https) fails with Conscrypt installed
public class ImageMsgHolderTest extends ChatTestBase {
    /**
     * A solid red PNG of the given size. The quality of 100 has no effect for PNG, which is
     * lossless.
     */
    private static byte[] png(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Reads the param JSON that the cache saved for the message, which is where measured picture
     * sizes end up.
     */
    private static JSONObject storedParam(String msgId) throws Exception {
        try (Cursor c = MsgCacheItem.getDb().rawQuery("SELECT paramJson FROM message WHERE msgId = ?", new String[]{msgId})) {
            c.moveToFirst();
            return new JSONObject(c.getString(0));
        }
    }

    @Test
    public void localPictureSizeIsStored() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(300, 200));
        }
        // Type 4 with a local original path: the row measures the file itself and stores 300 by
        // 200.
        message("m-local", "u-1", 4, "[图片]", new JSONObject().put("oriPath", file.getPath()));
        openChat();
        row("m-local");
        waitFor(() -> storedParam("m-local").optInt("width") == 300);
        assertEquals(200, storedParam("m-local").getInt("height"));
    }

    @Test
    public void sizeIsMeasuredFromTheHttpsDownloadAndStored() throws Exception {
        String fileId = server.store.addFile("p.png", png(600, 400)).fileId;
        // Type 8 with a server file id: the picture is downloaded over https before it is
        // measured.
        message("m-img", "u-2", 8, "[图片]", new JSONObject().put("file_id", fileId).put("ext", "png").put("ftype", 1));
        openChat();
        View row = row("m-img");
        // The stored size is 280 by 186, not the source's 600 by 400. It keeps the 3:2 ratio: 280
        // / 1.5 = 186.67, stored as 186.
        waitFor(() -> storedParam("m-img").optInt("width") == 280);
        assertEquals(186, storedParam("m-img").getInt("height"));
        // The placeholder is hidden only once the downloaded image is shown.
        waitFor(() -> row.findViewById(R.id.placeholder_view).getVisibility() == View.GONE);
    }

    @Test
    public void withoutFileIdThePlaceholderStays() throws Exception {
        message("m-none", "u-2", 8, "[图片]", new JSONObject().put("ftype", 1));
        openChat();
        View row = row("m-none");
        // With no file id there is nothing to fetch. After the looper is idle the placeholder
        // still shows and the image view has no drawable.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.placeholder_view).getVisibility());
        assertNull(((ImageView) row.findViewById(R.id.chatting_msg_item_image)).getDrawable());
    }

    @Test
    public void uploadPercentShowsOnlyOnOwnStaticPictures() throws Exception {
        message("m-own", "u-1", 4, "[图片]", new JSONObject().put("ext", "png"));
        message("m-other", "u-2", 4, "[图片]", new JSONObject().put("ext", "png"));
        message("m-gif", "u-1", 8, "[图片]", new JSONObject().put("file_id", "f-x").put("ext", "gif").put("ftype", 1));
        openChat();
        for (String id : new String[]{"m-own", "m-other", "m-gif"}) {
            // Each message gets the same broadcast: upload type 2 at 40 percent.
            LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION")
                    .putExtra("type", 2).putExtra("msg_id", id).putExtra("progress", 40));
        }
        shadowOf(getMainLooper()).idle();
        // Only the signed-in user's own static picture shows progress. Another user's picture and
        // a GIF do not, even with the same broadcast.
        assertEquals(View.VISIBLE, row("m-own").findViewById(R.id.circle_progress).getVisibility());
        assertEquals(View.GONE, row("m-other").findViewById(R.id.circle_progress).getVisibility());
        assertEquals(View.GONE, row("m-gif").findViewById(R.id.circle_progress).getVisibility());
    }

    @Test
    public void sentPictureShowsAsOwnSendingRowWithItsPercentThenAsTheSentRow() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(300, 200));
        }
        openChat();
        CountDownLatch hold = new CountDownLatch(1); // the send result waits: the row stays pending
        BackgroundExecutors.getExecutor().submit(() -> {
            hold.await();
            return null;
        });
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g-team";
        item.msgId = "m-up";
        item.msgType = 4;
        item.localPath = file.getPath();
        // Sends a type-4 picture from a local file. The server receives it, but the result is
        // held, so the row stays pending.
        SendMsgManager.getInstance().sendMessage(item);
        List<JSONObject> sent = server.store.messages.get("g-team");
        // Waits for the server copy, the local pending row and an upload percent of 100.
        waitFor(() -> sent.size() == 3 && position("m-up") >= 0
                && ((ImageMsgEntity) provider().getItems().get(position("m-up"))).percent == 100);
        ImageMsgEntity pending = (ImageMsgEntity) provider().getItems().get(position("m-up"));
        // The pending entity keeps the local path, has status 3 and is drawn on the right, as the
        // user's own message.
        assertEquals(file.getPath() + " 3 false", pending.localPath + " " + pending.status + " " + pending.isLeftShow());
        // At 100 percent the progress circle is hidden.
        assertEquals(View.GONE, row("m-up").findViewById(R.id.circle_progress).getVisibility());

        // Releasing the hold lets the send result through. The pending row with the local id is
        // then replaced by the server's message id at position 2.
        hold.countDown();
        String msgId = sent.get(2).getString("msgId");
        waitFor(() -> position("m-up") < 0 && position(msgId) == 2);
        assertEquals(ImageMsgHolder.class, list().findViewHolderForAdapterPosition(2).getClass());
    }

    @Test
    public void inlinePictureReplacesItsPlaceholderAfterTheDownload() throws Exception {
        String fileId = server.store.addFile("q.png", png(120, 80)).fileId;
        // In "look: [pic]" the image mark starts at 6, after "look: ", and spans the 5 characters
        // of "[pic]".
        message("m-text", "u-2", 2, "look: [pic]", new JSONObject().put("markBlocks", new JSONArray()
                .put(new JSONObject().put("type", "image").put("data", fileId).put("start", 6).put("length", 5))));
        openChat();
        TextView text = row("m-text").findViewById(R.id.chatting_msg_item_tv_content);
        // Before the download the only span has type 0. After the download a span of type 1
        // appears.
        assertEquals("0", imageSpanTypes(text));
        waitFor(() -> imageSpanTypes(text).contains("1"));
    }

    /**
     * Joins the types of every RichImageSpan in the text, in span order, into one string.
     */
    private static String imageSpanTypes(TextView text) {
        StringBuilder types = new StringBuilder();
        for (RichImageSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), RichImageSpan.class)) {
            types.append(span.getType());
        }
        return types.toString();
    }
}
