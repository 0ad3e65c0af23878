package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for the permissions of bridge calls. All granted answers at once; otherwise the system asks
 * the user and the host hands the answer on through onRequestPermissionsResult.
 */
public class PermissionChecker {
    /**
     * One shared instance, so the waiting map spans every activity that asks through it.
     */
    private static final PermissionChecker INSTANCE = new PermissionChecker();

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Keyed by request code; a second check with the same code before the answer arrives replaces
     * the earlier callback.
     */
    private final Map<Integer, PermissionCallback> waiting = new HashMap<>();

    public static PermissionChecker getInstance() {
        return INSTANCE;
    }

    public void check(final Activity activity, final int requestCode, final PermissionCallback callback, final String[] permissions) {
        // Off the main thread the whole check is reposted, so the map and requestPermissions are
        // only touched on the main looper and the callback runs later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(() -> check(activity, requestCode, callback, permissions));
            return;
        }
        if (allGranted(activity, permissions)) {
            callback.onSuccess();
            return;
        }
        waiting.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry answers each callback at most once; a code with no waiting callback
        // is ignored.
        PermissionCallback callback = waiting.remove(requestCode);
        if (callback == null) {
            return;
        }
        // An empty result array counts as denied; [GRANTED, DENIED] also ends false, since every
        // result must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }

    /**
     * An empty permissions array returns true, so check calls onSuccess at once.
     */
    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface PermissionCallback {
        void onSuccess();

        void onFail();
    }
}
