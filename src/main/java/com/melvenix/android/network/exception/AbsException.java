package com.melvenix.android.network.exception;

/** Failure of a background task run by NetworkManager. */
public class AbsException extends Exception {
    public AbsException(String message) {
        super(message);
    }

    /**
     * Keeps the other failure as the cause, with its message and stack.
     */
    public AbsException(Throwable cause) {
        super(cause);
    }
}
