package com.melvenix.android.util;

import java.util.concurrent.atomic.AtomicLong;

/** Share transactions: a tag naming the sharer plus a number unique to each share. */
public class SharedUtil {
    /**
     * Seeded with the start time so numbers differ between runs; incrementAndGet keeps them unique
     * across threads.
     */
    private static final AtomicLong next = new AtomicLong(System.currentTimeMillis());

    public static String createTransaction(String tag) {
        return tag + "_" + next.incrementAndGet();
    }

    /** The tag a transaction was made with; null for null. */
    public static String getTransactionTag(String transaction) {
        if (transaction == null) {
            return null;
        }
        // Splits at the last '_' so a tag may contain '_': "a_b_17" gives "a_b".
        int end = transaction.lastIndexOf('_');
        // Without '_' the whole string is returned.
        return end < 0 ? transaction : transaction.substring(0, end);
    }
}
