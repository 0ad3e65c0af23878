package com.galvonex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The app's date-time patterns; a new format per call (SimpleDateFormat is not thread-safe). */
public class TimeFormatter {
    public static String format(long time) {
        // Uses the seconds pattern, in the device's default time zone.
        return getParseFormat().format(new Date(time));
    }

    public static SimpleDateFormat getParseFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    public static SimpleDateFormat getDisplayFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    }
}
