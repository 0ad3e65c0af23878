package com.dornemex.emp.data.user;

import com.melvenix.android.data.prefs.SyncSettings;

/** Time the message-read sync has reached (AppSession.syncMessageRead keeps it); "" when it never ran. */
public class EmpTimeStore {
    private static final EmpTimeStore INSTANCE = new EmpTimeStore();

    public static EmpTimeStore getInstance() {
        return INSTANCE;
    }

    public String getMessageReadTime() {
        // Kept in the sync settings under messageReadTime, not in the user prefs.
        return SyncSettings.getTime("messageReadTime");
    }
}
