/*
 * Static accessors over the current team's store, which is looked up through TeamSettings on every
 * call. String sync times go through getTime and setTime by key, while long times, counts and the
 * locate flag use typed values under fixed keys.
 */
package com.melvenix.android.data.prefs;

import com.melvenix.android.util.SharedStore;

/**
 * Times the syncs have reached and the counts they brought, in the current team's store; "" or
 * 0 when unset. Each sync stores its time when it is done, so the same push does not ask again.
 */
public class SyncSettings {
    /**
     * Looked up per call instead of cached, so after a team switch the same key reads and writes
     * the newly current team's value.
     */
    private static SharedStore store() {
        return TeamSettings.getTeamPrefs();
    }

    public static String getTime(String key) {
        return store().getStringValue(key);
    }

    public static void setTime(String key, String time) {
        store().putStringValue(key, time);
    }

    /**
     * The named time getters only read; their values are written through setTime with the same key
     * string.
     */
    public static String getCloudParamTime() {
        return getTime("cloudParamTime");
    }

    public static String getExitGroupTime() {
        return getTime("exitGroupTime");
    }

    public static String getExitExtGroupTime() {
        return getTime("exitExtGroupTime");
    }

    public static String getExtMessageReadTime() {
        return getTime("extMessageReadTime");
    }

    /**
     * Returns the key itself, not a stored value; callers pass it to getTime or setTime.
     */
    public static String getExtMessageSaveKey() {
        return "extMessageLastUpdateTime";
    }

    public static long getExtUserUpdateTime() {
        return store().getLongValue("extUserUpdateTime");
    }

    public static void setExtUserUpdateTime(long time) {
        store().putLongValue("extUserUpdateTime", time);
    }

    public static long getContactsUpdateTime() {
        return store().getLongValue("contactsUpdateTime");
    }

    public static void setContactsUpdateTime(long time) {
        store().putLongValue("contactsUpdateTime", time);
    }

    public static long getAttendanceUpdateTime() {
        return store().getLongValue("attendanceUpdateTime");
    }

    public static void setAttendanceUpdateTime(long time) {
        store().putLongValue("attendanceUpdateTime", time);
    }

    public static long getUserStatusUpdateTime() {
        return store().getLongValue("userStatusUpdateTime");
    }

    public static void setUserStatusUpdateTime(long time) {
        store().putLongValue("userStatusUpdateTime", time);
    }

    /**
     * The partner and friend counts and the locate flag are only written here; no getter in this
     * class reads them.
     */
    public static void setNewPartnerCount(int count) {
        store().putIntValue("newPartnerCount", count);
    }

    public static void setRecommendFriendCount(int count) {
        store().putIntValue("recommendFriendCount", count);
    }

    public static void setNeedLocate(boolean needLocate) {
        store().putBooleanValue("needLocate", needLocate);
    }
}
