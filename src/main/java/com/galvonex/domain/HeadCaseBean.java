package com.galvonex.domain;

import android.text.format.DateUtils;

/**
 * The workbench greeting of the day (the server's JSON keys): its text with "XX"/"xx" for the
 * user's name and "\n" between lines, the word to underline, the images and the page a tap opens.
 */
public class HeadCaseBean {
    public Content content;
    public String highlightKey;
    public String bgUrl;
    public String soulUrl;
    private String targetBgImg;
    private boolean customImg;
    /** When the app got it from the server (ms); 0 until then. */
    public long fetchTime;

    public static class Content {
        public String content;
    }

    /** Fetched on an earlier day than today. */
    public boolean isCrossDay() {
        // A bean never fetched (fetchTime 0) also counts as cross-day, since 0 is not today in the
        // device's time zone.
        return !DateUtils.isToday(fetchTime);
    }

    /** A background image replacing the time-of-day ones; empty for none. */
    public String getTargetBgImg() {
        return targetBgImg;
    }

    /** The background is the team's own picture, shown under a cover. */
    public boolean isCustomImg() {
        return customImg;
    }
}
