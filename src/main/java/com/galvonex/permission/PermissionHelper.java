/*
 * Checks whether runtime permissions are held and asks the system for them.
 */
package com.galvonex.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Checks and asks for runtime permissions. */
public class PermissionHelper {
    public static boolean hasPermissions(Activity activity, String... permissions) {
        // An empty argument list has nothing to check, so the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // The user's answer comes back through the activity's onRequestPermissionsResult, with
        // this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
