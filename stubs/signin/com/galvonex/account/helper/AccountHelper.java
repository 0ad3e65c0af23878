package com.galvonex.account.helper;

import android.app.Activity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.core.session.SessionManager;
import com.galvonex.im.push.MessageSender;

/**
 * Stand-in for sign-out (the account service is not rebuilt): drops the push connection, the
 * session token and the signed-in user on this device, and closes the screen.
 */
public class AccountHelper {
    private static final AccountHelper INSTANCE = new AccountHelper();

    public static AccountHelper getInstance() {
        return INSTANCE;
    }

    public void logout(Activity activity) {
        MessageSender.getInstance().disconnect();
        SessionManager.getInstance().setOpenToken("");
        Me.put(new Me());
        activity.finish();
    }
}
