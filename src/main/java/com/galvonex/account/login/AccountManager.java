package com.galvonex.account.login;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;

/** The sign-in state. */
public class AccountManager {
    /** True while a user is signed in (Me holds one). */
    public static boolean isLogin() {
        // A null or empty id means no one is signed in.
        return !TextUtils.isEmpty(Me.get().id);
    }
}
