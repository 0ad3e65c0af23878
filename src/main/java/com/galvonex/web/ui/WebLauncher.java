package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.XtMenu;
import com.melvenix.android.util.UrlUtils;

/**
 * Opens the web page screen (WebActivity, by its class name) with extras: the page's url and
 * title, or the light app's appId and urlParams.
 */
public class WebLauncher {
    /**
     * This must match WebActivity's full class name, because the screen is started by name.
     */
    public static final String WEB_ACTIVITY = "com.galvonex.web.ui.WebActivity";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_URL_PARAMS = "urlParams";
    /** The default (feedback) page. */
    public static final String DEFAULT_PAGE = "feedback";

    public static void openUrl(Activity activity, String url, String title) {
        start(activity, new Intent().putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title));
    }

    public static void openApp(Activity activity, String appId) {
        start(activity, new Intent().putExtra(EXTRA_APP_ID, appId));
    }

    public static void openLightApp(Context context, String appId, String params) {
        start(context, new Intent().putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_URL_PARAMS, params));
    }

    /** A zone page (type: ChatEntityType, e.g. my favourites) of the entity id; "" = mine. */
    public static void openZone(Activity activity, int type, String title, String id) {
        // type and id go in unencoded, e.g. type 3 with id "" gives "zone?type=3&id=".
        openUrl(activity, UrlUtils.buildUrl("zone?type=" + type + "&id=" + id), title);
    }

    public static void openMenu(Activity activity, XtMenu menu) {
        openUrl(activity, menu.url, menu.name);
    }

    public static void openDefaultPage(Activity activity) {
        // A null title lets WebActivity take the page's own title.
        openUrl(activity, UrlUtils.buildUrl(DEFAULT_PAGE), null);
    }

    private static void start(Context context, Intent intent) {
        intent.setClassName(context, WEB_ACTIVITY);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
