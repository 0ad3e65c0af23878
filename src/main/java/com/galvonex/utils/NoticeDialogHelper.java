package com.galvonex.utils;

import com.melvenix.android.data.prefs.TeamSettings;

/** Keeps the time of the newest notice the server has for the user. */
public class NoticeDialogHelper {
    private static final NoticeDialogHelper INSTANCE = new NoticeDialogHelper();

    public static NoticeDialogHelper getInstance() {
        return INSTANCE;
    }

    public void updateNoticeTime(long time) {
        // The stored time only moves forward. An older or equal time is ignored.
        if (time > TeamSettings.getLongSetting("noticeDialogTime")) {
            TeamSettings.setLongSetting("noticeDialogTime", time);
        }
    }
}
