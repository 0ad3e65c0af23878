/*
 * Base activity that wires up the shared title bar and asks for the storage permission.
 * initActionBar looks views up by id, so it must run after the content view is set; it then calls
 * the initTitleBar hook. requestPermission answers at once when the permission is already held.
 * Otherwise it keeps the callback until onRequestPermissionsResult clears it and reports which
 * permissions were granted or denied.
 */
package com.melvenix.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.TLEDU.yzj.R;
import com.galvonex.permission.PermissionCallback;
import com.melvenix.android.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Base of the screens with the common title bar. */
public class SwipeBackActivity extends MelveNixFragmentActivity {
    /**
     * onRequestPermissionsResult ignores results carrying any other request code.
     */
    private static final int REQUEST_PERMISSION = 0x3f1;

    protected TitleBar titleBar;
    /**
     * Holds one pending callback only. A second request made before the answer replaces the first
     * callback, which then never hears back.
     */
    private PermissionCallback permissionCallback;

    /**
     * Takes the title bar of the content (id titlebar): its back button finishes the activity;
     * then initTitleBar lets the screen fill it.
     */
    public void initActionBar(final Activity activity) {
        // If the layout has no view with this id, findViewById returns null and the next line
        // fails.
        titleBar = activity.findViewById(R.id.titlebar);
        titleBar.findViewById(R.id.btn_left).setOnClickListener(v -> activity.finish());
        initTitleBar();
    }

    /**
     * Empty by default. It runs after titleBar is set and the back button is wired.
     */
    protected void initTitleBar() {
    }

    public void setStatusBarColorRes(int colorRes) {
        // true asks StatusBarHelper for dark status bar text.
        StatusBarHelper.setStatusBarColor(this, colorRes, true);
    }

    /** Asks for storage; the callback hears the answer. */
    public void requestPermission(PermissionCallback callback) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            // The callback runs synchronously with the same request code and no dialog is shown.
            callback.onGranted(REQUEST_PERMISSION, Collections.singletonList(permission));
            return;
        }
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is copied and the field cleared before reporting, so each request is
        // answered once.
        PermissionCallback callback = permissionCallback;
        if (requestCode != REQUEST_PERMISSION || callback == null) {
            return;
        }
        permissionCallback = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Example: empty arrays, as when the request is interrupted, give no granted entries, so
        // onDenied is called with an empty list.
        if (denied.isEmpty() && !granted.isEmpty()) {
            callback.onGranted(requestCode, granted);
        } else {
            callback.onDenied(requestCode, denied);
        }
    }
}
