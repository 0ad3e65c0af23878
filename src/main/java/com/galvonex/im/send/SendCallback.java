package com.galvonex.im.send;

/** Told once with the outcome of one send. */
public interface SendCallback<T> {
    /**
     * MessageSender calls this on the thread that sent the message, not on the main thread.
     */
    void handleResult(T result);
}
