package com.galvonex.service.appcenter;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.util.ResourceUtils;

/** Opens apps of the app center and follows the server's changes to them. */
public class AppCenterNavigator {
    public static final String ACTION_ADMIN_CHANGED = "com.melvenix.action.me.admin_changed";

    public static void openApp(Activity activity, AppEntity app) {
        if (app.getMiniApp()) {
            MiniAppActivity.start(activity, new MiniAppParams.Builder().setAppId(app.getAppId()).setUrl(app.getAppAddress()));
        } else {
            WebLauncher.openApp(activity, app.getAppId());
        }
    }

    /** A newer app-admin change is stored and told to the screens that show the admin state. */
    public static void notifyAppAdminChange(long changeTime) {
        if (changeTime > TeamSettings.getAppAdminChangeTime()) {
            TeamSettings.setAppAdminChangeTime(changeTime);
            ResourceUtils.getBroadcastManager().sendBroadcast(new Intent(ACTION_ADMIN_CHANGED));
        }
    }

    /** A newer app-list time makes the user's app list stale: it is stored for the next query. */
    public static void queryListAppFromUserTask(String lastUpdateTime) {
        long time;
        try {
            time = Long.parseLong(lastUpdateTime);
        } catch (NumberFormatException e) {
            return;
        }
        if (time > TeamSettings.getAppUpdateTime()) {
            TeamSettings.setAppUpdateTime(time);
        }
    }
}
