package com.galvonex.imsdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The message layer's background threads, one each, so the work on each keeps its order: send
 * results, local store writes, network fetches.
 */
public class BackgroundExecutors {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final ExecutorService STORE = Executors.newSingleThreadExecutor();
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static Executor getStoreExecutor() {
        return STORE;
    }

    public static Executor getNetworkExecutor() {
        return NETWORK;
    }
}
