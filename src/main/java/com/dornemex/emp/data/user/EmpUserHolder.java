/*
 * Singleton that asks UserPrefs for the user id on every call instead of caching it, so it follows
 * sign-in changes.
 */
package com.dornemex.emp.data.user;

import com.melvenix.android.data.prefs.UserPrefs;

/** The signed-in user, as sign-in recorded it. */
public class EmpUserHolder {
    private static final EmpUserHolder INSTANCE = new EmpUserHolder();

    public static EmpUserHolder getInstance() {
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return UserPrefs.getUserId();
    }
}
