package com.galvonex.permission;

import java.util.List;

/** The answer to a permission request. */
public interface PermissionCallback {
    /**
     * requestCode tells apart the requests this answers.
     */
    void onGranted(int requestCode, List<String> permissions);

    void onDenied(int requestCode, List<String> permissions);
}
