package com.galvonex;

/** Build flags. */
public class AppConfig {
    /** This is not the mixed-cloud build. */
    public static boolean isMixed() {
        // Always false, so every isMixed check takes the non-mixed path.
        return false;
    }
}
