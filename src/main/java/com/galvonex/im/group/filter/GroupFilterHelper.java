package com.galvonex.im.group.filter;

import com.melvenix.android.data.prefs.TeamSettings;

/** Keeps the times the group classifications last changed. */
public class GroupFilterHelper {
    public static void setNotifyClassifyTime(long time) {
        TeamSettings.setLongSetting("notifyClassify", time);
    }

    /** The classification classifyId changed at time; done runs after, when given. */
    public static void applyGroupClassify(String classifyId, long time, Runnable done) {
        // The time is stored before done runs, so done already sees it. One key holds the time for
        // every classification.
        TeamSettings.setLongSetting("notifyGroupClassify", time);
        if (done != null) {
            done.run();
        }
    }
}
