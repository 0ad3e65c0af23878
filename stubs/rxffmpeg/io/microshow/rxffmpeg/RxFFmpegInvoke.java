/*
 * Stand-in for RxFFmpeg's RxFFmpegInvoke (io.microshow.rxffmpeg, native FFmpeg; not served, and no
 * encoder runs on the JVM). A command is not encoded: the file after "-i" is copied to the last
 * argument (the output) in chunks, with progress by bytes; a missing or unreadable input ends in
 * an error; exit() stops a running copy, deletes the partial output and reports a cancel.
 */
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    /** The exit flags of the commands not yet ended. */
    private final Set<AtomicBoolean> running = ConcurrentHashMap.newKeySet();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs the command on the IO scheduler; its progress, end or error arrive on the main thread. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        final AtomicBoolean exit = new AtomicBoolean();
        running.add(exit);
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            try {
                run(command, exit, emitter);
            } finally {
                running.remove(exit);
            }
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Stops the commands that run. */
    public void exit() {
        for (AtomicBoolean exit : running) {
            exit.set(true);
        }
    }

    private static void run(String[] command, AtomicBoolean exit, FlowableEmitter<RxFFmpegProgress> emitter) {
        String input = null;
        for (int i = 0; i < command.length - 1; i++) {
            if ("-i".equals(command[i])) {
                input = command[i + 1];
            }
        }
        File in = new File(String.valueOf(input));
        File out = new File(command[command.length - 1]);
        if (input == null || !in.isFile()) {
            emitter.onError(new Throwable(input + ": No such file or directory"));
            return;
        }
        long total = in.length();
        long done = 0;
        try (InputStream from = new FileInputStream(in); OutputStream to = new FileOutputStream(out)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while (!exit.get() && (n = from.read(buf)) > 0) {
                to.write(buf, 0, n);
                done += n;
                emitter.onNext(new RxFFmpegProgress(RxFFmpegSubscriber.STATE_PROGRESS, (int) (done * 100 / total), done));
            }
        } catch (Exception e) {
            out.delete();
            emitter.onError(new Throwable(e.getMessage()));
            return;
        }
        if (exit.get()) {
            out.delete();
            emitter.onNext(new RxFFmpegProgress(RxFFmpegSubscriber.STATE_CANCEL));
            return;
        }
        emitter.onComplete();
    }

    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }
}
