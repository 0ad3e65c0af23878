package com.galvonex.im.chat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The messages being translated now, and the thread that writes translation states. */
public class TranslationManager {
    private static final TranslationManager INSTANCE = new TranslationManager();
    /**
     * One thread, so translation-state writes run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TranslationManager getInstance() {
        return INSTANCE;
    }

    /** Nothing in this app starts a translation, so no message is being translated. */
    public boolean isTranslating(String msgId) {
        return false;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
