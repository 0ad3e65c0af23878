/*
 * Opens app-center apps and keeps local app state in step with change times the server reports.
 * openApp picks the mini-app screen or the web launcher by the app's flag. The two change methods
 * compare a server time with the time stored in TeamSettings and act only when it is newer. The
 * app list is fetched synchronously on the network executor and written to the apps table before
 * its time is stored.
 */
package com.galvonex.service.appcenter;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.imsdk.util.BackgroundExecutors;
import com.galvonex.log.AppLogger;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.room.AppDatabase;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.util.ResourceUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** Opens apps of the app center and follows the server's changes to them. */
public class AppCenterNavigator {
    /**
     * Broadcast sent after a newer admin change time is stored.
     */
    public static final String ACTION_ADMIN_CHANGED = "com.melvenix.action.me.admin_changed";

    public static void openApp(Activity activity, AppEntity app) {
        // Mini apps open with their id and address; any other app goes to the web launcher by id.
        if (app.getMiniApp()) {
            MiniAppActivity.start(activity, new MiniAppParams.Builder().setAppId(app.getAppId()).setUrl(app.getAppAddress()));
        } else {
            WebLauncher.openApp(activity, app.getAppId());
        }
    }

    /** A newer app-admin change is stored and told to the screens that show the admin state. */
    public static void notifyAppAdminChange(long changeTime) {
        // Only a strictly newer time counts: a repeated or older time changes nothing and sends no
        // broadcast.
        if (changeTime > TeamSettings.getAppAdminChangeTime()) {
            TeamSettings.setAppAdminChangeTime(changeTime);
            ResourceUtils.getBroadcastManager().sendBroadcast(new Intent(ACTION_ADMIN_CHANGED));
        }
    }

    /**
     * A newer app-list time makes the user's app list stale: it is fetched again into the apps
     * table, and the time is stored once it is there.
     */
    public static void queryListAppFromUserTask(String lastUpdateTime) {
        final long time;
        // A time that does not parse as a long, null included, is ignored.
        try {
            time = Long.parseLong(lastUpdateTime);
        } catch (NumberFormatException e) {
            return;
        }
        if (time > TeamSettings.getAppUpdateTime()) {
            // The request runs synchronously, so it goes on the network executor instead of the
            // calling thread.
            BackgroundExecutors.getNetworkExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Response<String> response = NetworkClient.getInstance().executeSync(
                            new JSONRequest("appcenter/listAppFromUser", "{}", null));
                    try {
                        if (!response.isSuccess()) {
                            // Failures are thrown into the catch below, which logs them.
                            throw response.getError();
                        }
                        JSONArray array = new JSONArray(response.getResult());
                        List<AppEntity> apps = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            AppEntity app = AppEntity.Companion.parse(array.getJSONObject(i));
                            // Entries that do not parse are skipped and the others kept.
                            if (app != null) {
                                apps.add(app);
                            }
                        }
                        AppDatabase.getInstance(MelvenixApplication.getContext()).appDao().replaceAll(apps);
                        // Stored only after replaceAll; if the request, the parsing or the write
                        // fails, the old time stays and a later call with the same time tries
                        // again.
                        TeamSettings.setAppUpdateTime(time);
                    } catch (Exception e) {
                        AppLogger.w("appcenter", "app list not fetched: " + e);
                    }
                }
            });
        }
    }
}
