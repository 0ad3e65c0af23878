/*
 * Static getters and setters over the global store, each tied to one fixed key; nothing is cached
 * here, so every call reads or writes the store anew. The user is kept as Gson JSON text under its
 * own key.
 */
package com.melvenix.android.data.prefs;

import com.google.gson.Gson;
import com.melvenix.android.domain.User;

/** Edition flags and account data of this install, kept in the global store. */
public class AppEnvConfig {
    public static boolean isPersonalSpaceMode() {
        return GlobalPrefs.getStore().getBooleanValue("personal_space_mode");
    }

    public static void setPersonalSpaceMode(boolean personalSpaceMode) {
        GlobalPrefs.getStore().putBooleanValue("personal_space_mode", personalSpaceMode);
    }

    public static boolean isPersonalMode() {
        return GlobalPrefs.getStore().getBooleanValue("personal_mode");
    }

    public static void setPersonalMode(boolean personalMode) {
        GlobalPrefs.getStore().putBooleanValue("personal_mode", personalMode);
    }

    /**
     * Private mode, custom edition and gray environment are only read here; no setter in this
     * class writes their keys.
     */
    public static boolean isPrivateMode() {
        return GlobalPrefs.getStore().getBooleanValue("private_mode");
    }

    public static boolean isCustomEdition() {
        return GlobalPrefs.getStore().getBooleanValue("custom_edition");
    }

    public static boolean isGrayEnv() {
        return GlobalPrefs.getStore().getBooleanValue("gray_env");
    }

    public static boolean isRecentContactsMigrated() {
        return GlobalPrefs.getStore().getBooleanValue("recent_contacts_migrated");
    }

    /**
     * The migrated flag is stored under the same key isRecentContactsMigrated reads, so a true
     * written here is seen on later starts.
     */
    public static void setRecentContactsMigrated(boolean migrated) {
        GlobalPrefs.getStore().putBooleanValue("recent_contacts_migrated", migrated);
    }

    /** The bound phones as a comma list, never null. */
    public static String getBindPhones() {
        return GlobalPrefs.getStore().getStringValue("bind_phones");
    }

    public static void setBindPhones(String phones) {
        GlobalPrefs.getStore().putStringValue("bind_phones", phones);
    }

    public static String getAccountPhone() {
        return GlobalPrefs.getStore().getStringValue("account_phone");
    }

    public static void setAccountPhone(String phone) {
        GlobalPrefs.getStore().putStringValue("account_phone", phone);
    }

    /**
     * The job title is only written here; no getter in this class reads it back.
     */
    public static void setJobTitle(String jobTitle) {
        GlobalPrefs.getStore().putStringValue("job_title", jobTitle);
    }

    /**
     * Contacts are stored as the caller's raw JSON string, and getMyContacts hands the same string
     * back unparsed.
     */
    public static void saveMyContacts(String json) {
        GlobalPrefs.getStore().putStringValue("my_contacts", json);
    }

    public static String getMyContacts() {
        return GlobalPrefs.getStore().getStringValue("my_contacts");
    }

    /** The saved user; null when none is saved. */
    public static User getUser() {
        // The read uses a null default, and Gson.fromJson returns null for null input, so no saved
        // user gives null rather than an exception.
        return new Gson().fromJson(GlobalPrefs.getStore().getStringValue("user", null), User.class);
    }

    public static void saveUser(User user) {
        // A null user is written as the text "null", which getUser's fromJson reads back as null.
        GlobalPrefs.getStore().putStringValue("user", new Gson().toJson(user));
    }
}
