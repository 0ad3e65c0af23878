/*
 * Drives the video screen under Robolectric. Each test calls one of the screen's static openers on
 * a bare host activity, then builds the screen from the intent the host recorded and creates its
 * surface by hand. Media files are faked by registering a duration, a size and a frame with the
 * shadow player and metadata reader. Remote files come from the server the base class provides,
 * whose routes and hold latches let a test keep a download waiting. The tests cover downloading
 * before play, local playback controls, saving to the gallery, handing a recorded clip back as a
 * result, and deleting a rejected recording.
 */
package com.galvonex.camera.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.TLEDU.yzj.AppTestBase;
import com.TLEDU.yzj.R;
import com.galvonex.camera.ui.widget.MsLoadingCircleView;
import com.galvonex.camera.util.VideoFileUtils;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.standin.server.StandInServer;
import com.standin.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CompleteVideoActivityTest extends AppTestBase {
    private MelveNixFragmentActivity host;

    @Before
    public void setUp() {
        // The grant is made before each test, so no screen here starts without write-storage
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host is only used to call the openers and to read back the intent they start.
        host = Robolectric.buildActivity(MelveNixFragmentActivity.class).setup().get();
    }

    /** A clip of that many bytes that the player and the metadata reader know (10 s, 320x240). */
    private static String clip(String name, long bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength makes a file of the wanted size with no content. Only its length matters,
            // because the media behaviour comes from the shadows registered next.
            raf.setLength(bytes);
        }
        return playable(file.getPath());
    }

    private static String playable(String path) {
        // MediaInfo(10_000, 0) gives a duration of 10 000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // The frame is registered at 5 000 000 microseconds, the middle of the 10 s clip, so a
        // frame lookup at that time finds a bitmap.
        ShadowMediaMetadataRetriever.addFrame(path, 5_000_000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        return path;
    }

    /** Starts the screen the host's last opener asked for, with its surface made. */
    private CompleteVideoActivity started() {
        // getNextStartedActivity takes the intent off the queue, so each opener call is paired
        // with exactly one started().
        Intent intent = shadowOf(host).getNextStartedActivity();
        CompleteVideoActivity a = Robolectric.buildActivity(CompleteVideoActivity.class, intent).setup().get();
        // Robolectric does not create the SurfaceView's surface, so the callback is called
        // directly to reach the code that needs a surface.
        a.surfaceCreated(((SurfaceView) a.findViewById(R.id.surface_play)).getHolder());
        return a;
    }

    private static MediaPlayer player(CompleteVideoActivity a) {
        // ReflectionHelpers reads the field whatever its access modifier.
        return ReflectionHelpers.getField(a, "mMediaPlayer");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private CompleteVideoActivity preview(KdFileInfo info) {
        CompleteVideoActivity.openVideoPreview(host, info, "00:10", "50000", null);
        return started();
    }

    @Test
    public void remoteVideoIsDownloadedThenPlays() throws Exception {
        // The stored file and the KdFileInfo share the 50 000-byte size. The local path is
        // registered as playable before the screen opens, so the player can open the file once the
        // download lands there.
        Store.StoredFile file = server.store.addFile("clip.mp4", new byte[50_000]);
        KdFileInfo info = new KdFileInfo(file.fileId, "clip.mp4", "mp4", 50_000, file.uploadDate);
        playable(VideoFileUtils.getLocalVideoPath(info));
        CompleteVideoActivity a = preview(info);
        MsLoadingCircleView loading = a.findViewById(R.id.loading_circle_view);
        // Playback starting marks the end of the download; the loading circle is then expected at
        // 100 and hidden.
        waitFor(() -> a.playing);
        assertEquals(100, loading.getProgress());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(50_000, new File(VideoFileUtils.getLocalVideoPath(info)).length());
    }

    @Test
    public void localCopyPlaysFailedDownloadToastsCloseCancels() throws Exception {
        // A file already at the local video path is played straight after setup, with no wait.
        KdFileInfo kept = new KdFileInfo("file-kept", "kept.mp4", "mp4", 10, "");
        File local = new File(VideoFileUtils.getLocalVideoPath(kept));
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), new byte[10]);
        playable(local.getPath());
        assertTrue(preview(kept).playing);

        // The server holds no file with this id, so the download fails and a toast reports it.
        // Resetting the toasts lets the later null check see only new ones.
        preview(new KdFileInfo("file-none", "none.mp4", "mp4", 10, ""));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Video download failed", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        Store.StoredFile file = server.store.addFile("late.mp4", new byte[5 << 20]);
        file.hold = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        // The route counts each download request and answers with the file's bytes and its hold
        // latch.
        server.route("/docrest/file/download/*", call -> {
            asked.incrementAndGet();
            return new StandInServer.Bytes(file.bytes, file.hold);
        });
        KdFileInfo info = new KdFileInfo(file.fileId, "late.mp4", "mp4", 5 << 20, "");
        File part = new File(VideoFileUtils.getDownloadTempPath(info));
        CompleteVideoActivity a = preview(info);
        // Waiting for both the visible circle and the part file puts the download in progress
        // before the surface is touched.
        waitFor(() -> a.findViewById(R.id.loading_circle_view).getVisibility() == View.VISIBLE && part.exists());
        // No save is offered before the video is in, and a surface made again keeps the one download.
        SurfaceView surface = a.findViewById(R.id.surface_play);
        assertTrue(surface.performLongClick());
        assertNull(ShadowDialog.getLatestDialog());
        a.surfaceCreated(surface.getHolder());
        a.onClickClose(null);
        assertTrue(a.isFinishing());
        // The latch is released only after the screen is finishing, so the transfer ends inside a
        // cancelled download.
        file.hold.countDown();
        // The cancelled download, once in, only drops its part file.
        waitFor(() -> !part.exists());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(new File(VideoFileUtils.getLocalVideoPath(info)).exists());
        assertEquals(1, asked.get());
    }

    @Test
    public void localVideoPlaysPausesSeeksSavesAndResets() throws Exception {
        // 2000 bytes is the size checked later on the gallery copy.
        String path = clip("local.mp4", 2000);
        CompleteVideoActivity.openLocalVideo(host, path, 1);
        CompleteVideoActivity a = started();
        MediaPlayer player = player(a);
        View surface = a.findViewById(R.id.surface_play);
        assertTrue(player.isPlaying());
        // The end label comes from the 10 000 ms duration registered for the clip, shown as
        // minutes and seconds.
        assertEquals("00:10", text(a.findViewById(R.id.tv_video_end_time)));
        // Each tap on the surface toggles between play and pause.
        surface.performClick();
        assertFalse(player.isPlaying());
        surface.performClick();
        assertTrue(player.isPlaying());

        SeekBar seekBar = a.findViewById(R.id.sb_video_play);
        // The bar counts seconds, so progress 5 on a 10 s clip is 00:05. The main looper is then
        // advanced 600 ms so that delayed work posted by the screen runs before the label is read.
        seekBar.setProgress(5);
        a.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("00:05", text(a.findViewById(R.id.tv_video_start_time)));

        // A long press opens a bottom dialog whose first row saves the video. Saving pauses
        // playback.
        assertTrue(surface.performLongClick());
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_bottom_items);
        assertEquals("Save video", text(rows.getChildAt(0)));
        rows.getChildAt(0).performClick();
        assertFalse(player.isPlaying());
        waitFor(() -> "Saved to the gallery".equals(ShadowToast.getTextOfLatestToast()));
        File copy = new File(VideoFileUtils.getGalleryDir(), "local.mp4");
        assertEquals(2000, copy.length());
        // The copy keeps the file name and is passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getPath()));
        a.onPlayVideoClick(null);
        assertTrue(player.isPlaying());

        // The shadow clock is advanced in 100 ms steps until the fake player reaches its 10 s end
        // and playing turns false.
        while (a.playing) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // At completion the bar sits at its maximum of 10. One second later the bar and the start
        // label are back at zero.
        assertEquals(10, seekBar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:00", text(a.findViewById(R.id.tv_video_start_time)));
        // 3725 s is 62 min 5 s; minutes are not folded into hours.
        assertEquals("62:05", CompleteVideoActivity.formatTime(3725));
    }

    @Test
    public void recordedClipIsUsedWithItsThumbnail() throws Exception {
        // At 1000 bytes the clip is returned at once; the 1.5 MB clip below gets a confirm dialog
        // first.
        String path = clip("small.mp4", 1000);
        CompleteVideoActivity.openLocalVideoForResult(host, path, "00:10", 1000, 7);
        CompleteVideoActivity a = started();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_video_use).getVisibility());
        a.onVideoUseClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(path, shadowOf(a).getResultIntent().getStringExtra("intent_galley_path_of_video"));
        // The thumbnail is named after the clip, with a .jpg extension.
        assertTrue(new File(VideoFileUtils.getThumbnailDir(), "small.jpg").length() > 0);
    }

    @Test
    public void bigClipAsksFirstAndRetakeOrBackDeletesIt() throws Exception {
        // 1 572 864 bytes is 1.5 × 1 048 576, which the dialog shows as 1.5M.
        String path = clip("big.mp4", 1_572_864);
        CompleteVideoActivity.openLocalVideoForResult(host, path, "00:10", 1_572_864, 7);
        CompleteVideoActivity a = started();
        a.onPlayVideoClick(null);
        a.onVideoUseClick(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.findViewById(R.id.tv_message)).contains("1.5M"));
        // The left button closes the dialog without returning the clip, and playback can then
        // resume.
        dialog.findViewById(R.id.btn_left).performClick();
        assertFalse(dialog.isShowing());
        a.onPlayVideoClick(null);
        assertTrue(player(a).isPlaying());
        // Retake deletes the recorded file and finishes the screen.
        a.onRePhotoGraphClick(null);
        assertFalse(new File(path).exists());
        assertTrue(a.isFinishing());

        String other = clip("other.mp4", 1000);
        CompleteVideoActivity.openLocalVideoForResult(host, other, "00:10", 1000, 7);
        CompleteVideoActivity b = started();
        // On this screen, back also deletes the clip and finishes, the same as retake.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(new File(other).exists());
        assertTrue(b.isFinishing());
    }
}
