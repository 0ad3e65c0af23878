/*
 * Getters and setters for the account's network id and user id, each on a fixed key of the global
 * store and read fresh on every call.
 */
package com.melvenix.android.data.prefs;

/** Network and user ids of the signed-in account ("" when signed out). */
public class UserPrefs {
    public static String getNetworkId() {
        return GlobalPrefs.getStore().getStringValue("network_id");
    }

    public static void setNetworkId(String networkId) {
        GlobalPrefs.getStore().putStringValue("network_id", networkId);
    }

    public static String getUserId() {
        return GlobalPrefs.getStore().getStringValue("user_id");
    }

    public static void setUserId(String userId) {
        GlobalPrefs.getStore().putStringValue("user_id", userId);
    }
}
