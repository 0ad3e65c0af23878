package com.galvonex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Hashes of text. */
public class HashUtils {
    /** Lower-case hex MD5 of the text's UTF-8 bytes; "" for null. */
    public static String MD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Each byte gives two hex digits, with a negative byte as e.g. "ff", so the result
                // has 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
