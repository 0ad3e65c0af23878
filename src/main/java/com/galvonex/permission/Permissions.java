/*
 * Groups permissions that are checked and requested together, here fine and coarse location.
 */
package com.galvonex.permission;

import android.Manifest;

/** Permissions asked for together. */
public class Permissions {
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
}
