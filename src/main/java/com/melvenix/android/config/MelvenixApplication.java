package com.melvenix.android.config;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.TLEDU.yzj.R;
import com.bumptech.glide.request.target.ViewTarget;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamSettings;
import com.galvonex.todonoticenew.ShareHandlerHolder;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.telephone_rec.TelephoneStateListener;
import com.galvonex.android.service.IJsBridgeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.im.push.MessageSender;
import com.galvonex.utils.AppForegroundMonitor;

/**
 * The Application: keeps the context, the main-thread handler and the activity tracker, and sets
 * up the app-wide parts.
 */
public class MelvenixApplication extends Application {
    /**
     * Posts to the main thread. It is null until onCreate has run.
     */
    public static Handler handler;
    /**
     * The application context, null until onCreate has run.
     */
    private static Context context;
    private static ActivityTracker activityTracker;

    static {
        // Glide keeps its request under this id, so views it loads into keep their own tag
        // (the chat's picture rows tag their message).
        ViewTarget.setTagId(R.id.glide_tag);
    }

    public static Context getContext() {
        return context;
    }

    public static ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so any of the later steps that read getContext get a value.
        context = getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        activityTracker = new ActivityTracker();
        // Only activities created after this point are seen by the tracker.
        registerActivityLifecycleCallbacks(activityTracker);
        AppForegroundMonitor.getInstance().register(this);
        // Switches the team store to the saved "current_eid" before the message connection below
        // is made.
        TeamSettings.switchTeam(GlobalPrefs.getStore().getStringValue("current_eid"));
        // A to-do with a page: the list hands its url and its title.
        ShareHandlerHolder.setShareHandler((ctx, sourceType, url, appId, content, title) ->
                WebLauncher.openUrl((Activity) ctx, url, title));
        // Listening to call state needs READ_PHONE_STATE. Without it this step is skipped, and
        // onCreate does not retry it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new TelephoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        }
        // The web pages' bridge: no operation of its own, the operation registry serves every call.
        ServiceLocator.getInstance().register("JsBridgeUtil", (IJsBridgeService) (activity, functionName, args) -> null);
        // Connects only while the session holds a token. The null context is not read.
        if (!GlobalPrefs.isLoggedOut(null)) {
            MessageSender.getInstance().connect();
        }
    }

    /** Knows the activity in front. */
    public static class ActivityTracker implements ActivityLifecycleCallbacks {
        /**
         * The last activity created or resumed. A paused or stopped one stays current until
         * another resumes.
         */
        private Activity current;

        public Activity getCurrentActivity() {
            return current;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            current = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            current = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the activity being destroyed is the current one, so a background
            // one going away leaves the front one in place.
            if (current == activity) {
                current = null;
            }
        }
    }
}
