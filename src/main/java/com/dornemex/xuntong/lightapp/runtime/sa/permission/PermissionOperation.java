package com.dornemex.xuntong.lightapp.runtime.sa.permission;

/** An operation that the dispatcher runs only after these permissions are granted. */
public interface PermissionOperation {
    /**
     * The permissions that must be granted before the dispatcher runs this operation.
     */
    String[] getPermissions();

    boolean hasPermission(String[] permissions);
}
