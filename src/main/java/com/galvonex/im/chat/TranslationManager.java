package com.galvonex.im.chat;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The messages being translated now (by msgId), and the thread that writes translation states. */
public class TranslationManager {
    private static final TranslationManager INSTANCE = new TranslationManager();
    private final Set<String> translating = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TranslationManager getInstance() {
        return INSTANCE;
    }

    public boolean isTranslating(String msgId) {
        return msgId != null && translating.contains(msgId);
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
