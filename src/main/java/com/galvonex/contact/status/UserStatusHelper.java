package com.galvonex.contact.status;

import com.melvenix.android.data.prefs.SyncSettings;

/** Follows the server's changes to the users' statuses. */
public class UserStatusHelper {
    private static final UserStatusHelper INSTANCE = new UserStatusHelper();

    public static UserStatusHelper getInstance() {
        return INSTANCE;
    }

    /** The statuses changed after oldTime are due; newTime is kept as the time reached. */
    public void updateUserStatus(long newTime, long oldTime, String type) {
        // newTime is stored as the point reached, whatever its order relative to oldTime.
        SyncSettings.setUserStatusUpdateTime(newTime);
    }
}
