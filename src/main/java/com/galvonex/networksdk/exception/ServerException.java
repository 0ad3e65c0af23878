package com.galvonex.networksdk.exception;

/** The server answered with success false: its error code and message. */
public class ServerException extends NetworkException {
    public ServerException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }
}
