package com.dornemex.xuntong.lightapp.runtime.sa.handler;

/** An operation that runs only with these permissions granted. */
public interface PermissionRequirer {
    /**
     * XuntongOperation asks for these with request code 0 before execute runs.
     */
    String[] getRequiredPermissions();

    /** True when the operation has done all it needs on the grant itself. */
    boolean onPermissionsGranted(String[] grantedPermissions);
}
