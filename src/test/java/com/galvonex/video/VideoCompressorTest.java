/*
 * Tests VideoCompressor in three ways: the ffmpeg argument array it builds from a clip's metadata,
 * a full compression run reported through FFmpegLogSubscriber, and cancellation through exit().
 * The video helper makes a file of a chosen size in the cache directory and registers Robolectric
 * metadata for its path: 10000 ms, 1920x1080 and a given rotation. Each subscriber callback
 * appends one short string to the shared events list, so each test asserts on the order of the
 * callbacks.
 */
package com.galvonex.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.TLEDU.yzj.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class VideoCompressorTest extends AppTestBase {
    /**
     * Filled only by the subscriber's callbacks, in the order they arrive; the tests read its last
     * entries and its whole string form.
     */
    private final List<String> events = new ArrayList<>();

    private FFmpegLogSubscriber subscriber() {
        return new FFmpegLogSubscriber() {
            @Override
            public void onFinish() {
                events.add("finish");
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                events.add("progress " + progress);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }

            @Override
            public void onError(String message) {
                events.add("error");
            }
        };
    }

    /**
     * A negative byte count creates no file, which gives the missing-input case; 0 creates an
     * empty file. The shadow metadata is registered for the path either way, so only the file's
     * presence and size differ between inputs.
     */
    private static String video(String name, long bytes, int rotation) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (bytes >= 0) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(bytes);
            }
        }
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation));
        return path;
    }

    @Test
    public void commandScalesBySizeAndRotation() throws Exception {
        // 50L << 20 is 52,428,800 bytes (50 MiB); with rotation 0 the 1920x1080 clip is expected
        // to scale to 1280x720.
        String in = video("a.mp4", 50L << 20, 0);
        assertArrayEquals(new String[]{"ffmpeg", "-y", "-y", "-i", in, "-strict", "-2", "-vcodec", "libx264", "-preset",
                "ultrafast", "-crf", "25", "-acodec", "aac", "-ar", "44100", "-ac", "2", "-b:a", "96k", "-s", "1280x720",
                "-aspect", "1280:720", "out.mp4"}, VideoCompressor.buildCompressCommand(in, "out.mp4"));
        // In the array above, index 21 is "-s" and 22 its size, while 23 is "-aspect" and 24 its
        // ratio; at 80 MiB and rotation 90 both come out portrait, with width and height swapped.
        String[] big = VideoCompressor.buildCompressCommand(video("b.mp4", 80L << 20, 90), "out.mp4");
        assertEquals("540x960", big[22]);
        assertEquals("540:960", big[24]);
    }

    @Test
    public void compressionFinishesWithTheOutputOrFails() throws Exception {
        String in = video("c.mp4", 0, 0);
        // Replaces the empty file with 100,000 zero bytes, so the length check below compares
        // against a known input size.
        Files.write(new File(in).toPath(), new byte[100_000]);
        File out = new File(in + ".out.mp4");
        VideoCompressor.compressVideo(in, out.getPath(), subscriber());
        waitFor(() -> events.contains("finish"));
        // "progress 100" must be the entry just before the final "finish".
        assertEquals("progress 100", events.get(events.size() - 2));
        assertEquals(100_000, out.length());

        events.clear();
        // Bytes -1 means missing.mp4 is never created, so the run must end in "error". The output
        // file from the first half must also be gone afterwards.
        VideoCompressor.compressVideo(video("missing.mp4", -1, 0), out.getPath(), subscriber());
        waitFor(() -> events.contains("error"));
        assertFalse(out.exists());
    }

    @Test
    public void exitCancels() throws Exception {
        // With the IO scheduler swapped for a TestScheduler, the queued work only runs at
        // triggerActions, so exit() is called while the compression is still pending.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            String in = video("d.mp4", 1000, 0);
            VideoCompressor.compressVideo(in, in + ".out", subscriber());
            VideoCompressor.exit();
            io.triggerActions();
        } finally {
            // Done in finally so the replaced IO scheduler does not leak into other tests.
            RxJavaPlugins.reset();
        }
        // Runs whatever is queued on the main looper, so callbacks delivered there reach events
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // Only "cancel" is expected, with no progress, finish or error, and no output file.
        assertEquals("[cancel]", events.toString());
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "d.mp4.out").exists());
    }
}
