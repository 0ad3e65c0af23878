package com.galvonex.im;

import com.melvenix.android.data.prefs.TeamSettings;

/** Follows the server's changes to the message-assistant settings. */
public class MsgAssistHelper {
    public static void updateMsgAssist(long chgTime) {
        // Stored under the key "msgAssistChgTime"; only the change time is kept.
        TeamSettings.setLongSetting("msgAssistChgTime", chgTime);
    }
}
