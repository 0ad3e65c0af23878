package com.dornemex.eas.eclite.message.openserver;

import android.content.Context;

import com.melvenix.android.data.prefs.TeamSettings;

/** Keeps the time the external contacts last changed and the number of pending applies. */
public class ExtContactHelper {
    private static final ExtContactHelper INSTANCE = new ExtContactHelper();

    /**
     * The context is not read; every caller shares the one instance.
     */
    public static ExtContactHelper getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The time is stored as the given text, not parsed.
     */
    public void setExtContactChangeTime(String time) {
        TeamSettings.setStringValue("extContact_change_updateTime", time);
    }

    public static void setExtApplyChangeNumber(int number) {
        TeamSettings.setIntSetting("extContact_apply_change_number", number);
    }
}
