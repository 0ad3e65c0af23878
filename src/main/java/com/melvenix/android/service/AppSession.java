package com.melvenix.android.service;

import android.content.ContentValues;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.galvonex.im.MsgChangeHelper;
import com.galvonex.im.chat.event.GroupMessagesEvent;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.galvonex.imsdk.util.MsgChgTimeStore;
import com.galvonex.log.AppLogger;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.SyncSettings;
import com.melvenix.android.data.prefs.TeamSettings;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * State of the running session: the chat open now, and the syncs that push commands ask for.
 * Each sync fetches its data on the network executor, applies it, and then keeps the time it
 * reached (keys cloudParamTime, exitGroupTime, exitExtGroupTime, extMessageReadTime,
 * messageReadTime of SyncSettings), so the same push does not ask again; a failed fetch keeps
 * nothing, and the next push asks again.
 */
public class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    /**
     * volatile, so a value set on one thread is seen by reads on any other thread.
     */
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

    /** The team's cloud parameters (its config) are fetched and applied. */
    public void syncCloudParam(final String lastUpdateTime) {
        // lastUpdateTime is saved only after the config has been applied. If applyServerConfig
        // throws, the old time stays.
        fetch("xuntong/ecLite/convers/cloudParams.action", new JSONObject(), new DataHandler() {
            @Override
            public void handle(JSONObject config) throws Exception {
                TeamSettings.applyServerConfig(config);
                SyncSettings.setTime("cloudParamTime", lastUpdateTime);
            }
        });
    }

    public void syncExitGroup() {
        syncExitGroups(false, "exitGroupTime");
    }

    public void syncExitExtGroup() {
        syncExitGroups(true, "exitExtGroupTime");
    }

    public void syncExtMessageRead(String lastUpdateTime) {
        syncMessageRead(true, "extMessageReadTime", lastUpdateTime);
    }

    public void syncMessageRead(String lastUpdateTime) {
        syncMessageRead(false, "messageReadTime", lastUpdateTime);
    }

    /**
     * The messages of the user's groups (external ones when ext) that came after since are
     * stored (each group's open chat and the conversation list are told), with the change times
     * of those groups, whose changes are then caught up; saveKey, when given, keeps the time reached.
     */
    public void syncMessages(boolean ext, String since, final String saveKey) {
        fetch("xuntong/ecLite/convers/newMessages.action", body(ext, since), new DataHandler() {
            @Override
            public void handle(JSONObject data) {
                JSONArray messages = data.optJSONArray("messages");
                Set<String> stored = new HashSet<>();
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    ContentValues row = MsgCacheItem.fromServer(messages.optJSONObject(i));
                    // replace: a row whose key already exists is overwritten rather than
                    // duplicated when a message arrives again.
                    MsgCacheItem.getDb().replace(MsgCacheItem.TABLE, null, row);
                    // A set, so each group gets one event however many messages it received.
                    stored.add(row.getAsString("groupId"));
                }
                // Events go out only after every row is stored, so a listener that reads the table
                // sees the whole batch.
                for (String groupId : stored) {
                    EventBus.getDefault().post(new GroupMessagesEvent(groupId));
                }
                JSONObject chgTimes = data.optJSONObject("msgChgUpdateTimes");
                Set<String> groupIds = new HashSet<>();
                for (Iterator<String> it = chgTimes.keys(); it.hasNext(); ) {
                    String groupId = it.next();
                    MsgChgTimeStore.setRemoteMsgChgTime(MelvenixApplication.getContext(), groupId, chgTimes.optLong(groupId));
                    groupIds.add(groupId);
                }
                MsgChangeHelper.updateMessageChanges(groupIds);
                // The time is saved last. If anything earlier throws, the old time stays and the
                // next push fetches the same range again.
                if (saveKey != null) {
                    SyncSettings.setTime(saveKey, data.optString("lastUpdateTime"));
                }
            }
        });
    }

    /** The groups the user left since the kept time lose their local messages. */
    private void syncExitGroups(boolean ext, final String timeKey) {
        // The request asks from the kept time. The reply's lastUpdateTime is kept only after every
        // delete has run.
        fetch("xuntong/ecLite/convers/exitGroups.action", body(ext, SyncSettings.getTime(timeKey)), new DataHandler() {
            @Override
            public void handle(JSONObject data) {
                JSONArray groupIds = data.optJSONArray("groupIds");
                for (int i = 0; groupIds != null && i < groupIds.length(); i++) {
                    // All of that group's local messages are deleted, whatever their time.
                    MsgCacheItem.getDb().delete(MsgCacheItem.TABLE, "groupId = ?", new String[]{groupIds.optString(i)});
                }
                SyncSettings.setTime(timeKey, data.optString("lastUpdateTime"));
            }
        });
    }

    /** How many members have not read each of the user's messages read since the kept time. */
    private void syncMessageRead(boolean ext, final String timeKey, final String lastUpdateTime) {
        fetch("xuntong/ecLite/convers/readState.action", body(ext, SyncSettings.getTime(timeKey)), new DataHandler() {
            @Override
            public void handle(JSONObject data) {
                JSONArray list = data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    MsgUnreadCacheItem.handleNewMsgUnreadData(item.optString("groupId"), item.optString("msgId"), item.optInt("unreadCount"));
                }
                // The time saved here is the one from the push, not one from the reply.
                SyncSettings.setTime(timeKey, lastUpdateTime);
            }
        });
    }

    /**
     * A null lastUpdateTime leaves the key out, because JSONObject.put with null removes the key.
     * A failed put is logged, and the body goes out with whatever it holds.
     */
    private static JSONObject body(boolean ext, String lastUpdateTime) {
        JSONObject body = new JSONObject();
        try {
            body.put("ext", ext).put("lastUpdateTime", lastUpdateTime);
        } catch (Exception e) {
            AppLogger.w("sync", String.valueOf(e));
        }
        return body;
    }

    private interface DataHandler {
        void handle(JSONObject data) throws Exception;
    }

    /** POSTs body to path on the network executor; the reply's data goes to handler there. */
    private static void fetch(final String path, final JSONObject body, final DataHandler handler) {
        BackgroundExecutors.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // This is a synchronous call that blocks this executor thread until the reply
                // arrives.
                Response<String> response = NetworkClient.getInstance().executeSync(new JSONRequest(path, body.toString(), null));
                try {
                    if (!response.isSuccess()) {
                        throw response.getError();
                    }
                    // The handler runs on this network thread. Anything it throws is logged and
                    // ends the sync with no time kept.
                    handler.handle(new JSONObject(response.getResult()));
                } catch (Exception e) {
                    AppLogger.w("sync", path + " failed: " + e);
                }
            }
        });
    }
}
