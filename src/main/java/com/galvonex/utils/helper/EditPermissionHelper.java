/*
 * Answers whether the server lets the user edit one profile field. Each public method looks up its
 * own fixed key in the permission map through has, so a caller passes the whole map and gets a yes
 * or no; teamNamePermission reads the key "name".
 */
package com.galvonex.utils.helper;

import java.util.Map;

/**
 * Reads the edit permissions the server grants a user (field → editable). A missing key, a null
 * value or a map not loaded yet means no.
 */
public class EditPermissionHelper {
    public static boolean birthdayPermission(Map<String, Boolean> map) {
        return has(map, "birthday");
    }

    public static boolean hireDatePermission(Map<String, Boolean> map) {
        return has(map, "hireDate");
    }

    public static boolean identityIdPermission(Map<String, Boolean> map) {
        return has(map, "identityId");
    }

    public static boolean positiveDatePermission(Map<String, Boolean> map) {
        return has(map, "positiveDate");
    }

    public static boolean departmentPermission(Map<String, Boolean> map) {
        return has(map, "department");
    }

    public static boolean teamNamePermission(Map<String, Boolean> map) {
        return has(map, "name");
    }

    public static boolean jobTitlePermission(Map<String, Boolean> map) {
        return has(map, "jobTitle");
    }

    public static boolean photoPermission(Map<String, Boolean> map) {
        return has(map, "photoUrl");
    }

    public static boolean userNamePermission(Map<String, Boolean> map) {
        return has(map, "userName");
    }

    /**
     * Null-safe at both levels. A null map gives false, and Boolean.TRUE.equals turns a missing
     * key or a null value into false, so {"birthday": null} gives false for birthdayPermission.
     */
    private static boolean has(Map<String, Boolean> map, String key) {
        return map != null && Boolean.TRUE.equals(map.get(key));
    }
}
