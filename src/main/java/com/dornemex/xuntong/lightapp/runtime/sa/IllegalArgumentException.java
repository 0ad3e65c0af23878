package com.dornemex.xuntong.lightapp.runtime.sa;

/** A bridge call that cannot run with what it was given; its message goes back to the page. */
public class IllegalArgumentException extends RuntimeException {
    /**
     * Shadows java.lang.IllegalArgumentException inside this package; write the full name wherever
     * both are meant.
     */
    public IllegalArgumentException(String message) {
        super(message);
    }
}
