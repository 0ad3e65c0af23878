package com.melvenix.android.service;

import com.melvenix.android.data.prefs.TeamSettings;

/**
 * State of the running session: the chat open now, and the syncs that push commands ask for.
 * The fetches of the syncs come with the push part; until then each one keeps the time it was
 * asked for in the team store (keys cloudParamTime, extMessageReadTime, messageReadTime), so the
 * same push does not ask again.
 */
public class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    private volatile String currentGroupId;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    /** Id of the chat on screen, null when none is open. */
    public String getCurrentGroupId() {
        return currentGroupId;
    }

    public void setCurrentGroupId(String groupId) {
        currentGroupId = groupId;
    }

    public void syncCloudParam(String lastUpdateTime) {
        TeamSettings.setStringValue("cloudParamTime", lastUpdateTime);
    }

    public void syncExitGroup() {
    }

    public void syncExitExtGroup() {
    }

    public void syncExtMessageRead(String lastUpdateTime) {
        TeamSettings.setStringValue("extMessageReadTime", lastUpdateTime);
    }

    public void syncMessageRead(String lastUpdateTime) {
        TeamSettings.setStringValue("messageReadTime", lastUpdateTime);
    }
}
