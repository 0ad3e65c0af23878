/*
 * Stand-in for the video compressor of the silicompressor package (com.iceteck.silicompressorr;
 * no served artifact has it, and its encoder is native). It does not re-encode: like the RxFFmpeg
 * stand-in, compressVideoLow copies the input to the output on a background thread. onStart runs
 * on the calling thread; progress, success, and failure (a missing or unreadable input) arrive on
 * the main looper, as the library's AsyncTask delivers them.
 */
package com.iceteck.silicompressorr;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VideoCompress {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        listener.onStart();
        EXECUTOR.execute(() -> {
            File src = new File(srcPath);
            boolean ok;
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(destPath)) {
                long total = Math.max(1, src.length());
                long done = 0;
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    final float percent = done * 100f / total;
                    main.post(() -> listener.onProgress(percent));
                }
                ok = true;
            } catch (IOException e) {
                new File(destPath).delete();
                ok = false;
            }
            final boolean success = ok;
            main.post(() -> {
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            });
        });
    }
}
