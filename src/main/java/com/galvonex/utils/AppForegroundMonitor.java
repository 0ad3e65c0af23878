package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (its first activity starts) and when it
 * goes to the background (its last started activity stops). Registered once at app start.
 */
public class AppForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppForegroundMonitor INSTANCE = new AppForegroundMonitor();
    /**
     * A copy-on-write list lets a listener add or remove listeners during a callback loop without
     * a ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Activities that have started and not yet stopped.
     */
    private int started;

    public static AppForegroundMonitor getInstance() {
        return INSTANCE;
    }

    /** At app start, when no activity has started yet. */
    public void register(Application application) {
        // The count only holds if this runs before any activity starts. Registering twice would
        // count each start twice.
        started = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment fires only on the 0 to 1 step. When B starts before A stops, the
        // count reaches 2 and no event fires.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop without a counted start, such as an activity started before register, cannot take
        // the count below 0. Listeners fire only on the 1 to 0 step.
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                listener.onBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface Listener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }
}
