package com.galvonex.networksdk.exception;

/**
 * A request that did not give a result: the connection failed, the server refused it, or its
 * answer could not be read.
 */
public class NetworkException extends Exception {
    private int errorCode;
    private String errorMessage;

    public NetworkException() {
    }

    public NetworkException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public NetworkException(Throwable cause) {
        super(cause);
        this.errorMessage = cause == null ? null : cause.getMessage();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
