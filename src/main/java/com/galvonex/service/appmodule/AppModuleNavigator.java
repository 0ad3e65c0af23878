package com.galvonex.service.appmodule;

import android.app.Activity;

import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.ui.WebLauncher;

/** Opens the web pages of an app: its order page and its access-control page. */
public class AppModuleNavigator {
    /**
     * The order page opens under the title the caller passes.
     */
    public static void openOrderPage(Activity activity, String title, AppEntity app) {
        WebLauncher.openUrl(activity, app.getOrderUrl(), title);
    }

    /**
     * The access-control page is titled with the app's name.
     */
    public static void openAccessControl(Activity activity, AppEntity app) {
        WebLauncher.openUrl(activity, app.getAccessControlIndexUrl(), app.getAppName());
    }
}
