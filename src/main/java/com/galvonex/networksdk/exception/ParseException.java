package com.galvonex.networksdk.exception;

/** The server's answer could not be read by the request's parse. */
public class ParseException extends NetworkException {
    public ParseException(Throwable cause) {
        super(cause);
    }
}
