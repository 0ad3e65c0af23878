/*
 * Keeps one process-wide ShareHandler in a static field, readable and writable from anywhere.
 */
package com.galvonex.todonoticenew;

public final class ShareHandlerHolder {
    private static ShareHandler shareHandler;

    public static void setShareHandler(ShareHandler shareHandler) {
        ShareHandlerHolder.shareHandler = shareHandler;
    }

    public static ShareHandler getShareHandler() {
        // Returns null until setShareHandler has been called.
        return shareHandler;
    }
}
