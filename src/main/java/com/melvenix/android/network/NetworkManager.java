/*
 * Runs background work and reports its outcome on the main thread through one shared TaskManager.
 * Each start takes a fresh id, records the task's Future under it in a concurrent map, and runs
 * the work on a cached thread pool. The work then posts its delivery to the main looper. The
 * delivery goes ahead only if it can still remove its id from the map. So cancelTask, which
 * removes the id, silences the callbacks even when the work has already finished.
 */
package com.melvenix.android.network;

import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a task's work on a background executor, then hands the outcome to the task on the main
 * looper. A task cancelled before then delivers nothing.
 */
public class NetworkManager {
    private static final NetworkManager INSTANCE = new NetworkManager();

    private final TaskManager taskManager = new TaskManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    /** Returns the id that cancelTask takes. */
    public static <T> int startTask(T params, NetworkCallback<T> callback) {
        return INSTANCE.taskManager.start(params, callback);
    }

    /**
     * Only an AbsException thrown from run leads to fail. An unchecked exception is kept by the
     * FutureTask, so neither success nor fail is called.
     */
    public abstract static class NetworkCallback<T> {
        /** On a background thread. */
        public abstract void run(T params) throws AbsException;

        /** On the main looper, after run returned. */
        public abstract void success(T params);

        /** On the main looper, after run threw. */
        public abstract void fail(T params, AbsException exception);
    }

    public static class TaskManager {
        /**
         * A cached pool makes a new thread whenever none is idle, so started tasks run side by
         * side with no fixed limit.
         */
        private final ExecutorService executor = Executors.newCachedThreadPool();
        private final Handler main = new Handler(Looper.getMainLooper());
        private final AtomicInteger ids = new AtomicInteger();
        /**
         * An id is present here from start until it is either delivered or cancelled. Whichever
         * side removes the id first decides the outcome.
         */
        private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();

        <T> int start(final T params, final NetworkCallback<T> callback) {
            // Ids start at 1 and rise by one per start; after Integer.MAX_VALUE they wrap to
            // negative values.
            final int id = ids.incrementAndGet();
            FutureTask<Void> task = new FutureTask<>(new Runnable() {
                @Override
                public void run() {
                    AbsException error = null;
                    try {
                        callback.run(params);
                    } catch (AbsException e) {
                        error = e;
                    }
                    final AbsException failure = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null result means cancelTask already removed the id. Removing it
                            // here also means a later cancelTask for this id finds nothing to
                            // cancel.
                            if (running.remove(id) == null) {
                                return;
                            }
                            if (failure == null) {
                                callback.success(params);
                            } else {
                                callback.fail(params, failure);
                            }
                        }
                    });
                }
            }, null);
            // The entry is put before execute, so it exists before the work can finish and post
            // its delivery.
            running.put(id, task);
            executor.execute(task);
            return id;
        }

        public void cancelTask(int id, boolean mayInterruptIfRunning) {
            // The id is removed first, so any delivery already posted is skipped. Cancelling with
            // mayInterruptIfRunning interrupts a running thread. An unknown or already delivered
            // id does nothing.
            Future<?> task = running.remove(id);
            if (task != null) {
                task.cancel(mayInterruptIfRunning);
            }
        }
    }
}
