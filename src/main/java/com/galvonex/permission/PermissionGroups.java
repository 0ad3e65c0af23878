package com.galvonex.permission;

/** Permission groups the bridge operations need. */
public class PermissionGroups {
    /**
     * Same array object as Permissions.LOCATION, so changing one changes both.
     */
    public static final String[] LOCATION = Permissions.LOCATION;
}
