package com.galvonex.imsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per group, the time of the newest message change the server reported (remote) and the time the
 * local copy of the changes is up to (local); 0 = none.
 */
public class MsgChgTimeStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("msg_chg_time", Context.MODE_PRIVATE);
    }

    public static long getRemoteMsgChgTime(Context context, String groupId) {
        return prefs(context).getLong("remote_" + groupId, 0);
    }

    public static void setRemoteMsgChgTime(Context context, String groupId, long time) {
        prefs(context).edit().putLong("remote_" + groupId, time).apply();
    }

    public static void clearRemoteMsgChgTime(Context context, String groupId) {
        prefs(context).edit().remove("remote_" + groupId).apply();
    }

    public static long getLocalMsgChgTime(Context context, String groupId) {
        return prefs(context).getLong("local_" + groupId, 0);
    }

    public static void setLocalMsgChgTime(Context context, String groupId, long time) {
        prefs(context).edit().putLong("local_" + groupId, time).apply();
    }
}
