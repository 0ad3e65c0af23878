package com.galvonex.networksdk.exception;

/** Delivered in place of the result of a request that was cancelled. */
public class CanceledException extends NetworkException {
    public CanceledException() {
    }
}
