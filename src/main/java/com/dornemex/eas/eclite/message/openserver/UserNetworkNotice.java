package com.dornemex.eas.eclite.message.openserver;

import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;

/** Tells the user that their team (network) changed. */
public class UserNetworkNotice {
    public UserNetworkNotice(String notice) {
    }

    public void notifyNetworkChange(String notice) {
        // The application context means no activity is needed; the toast must be raised on a
        // thread with a looper.
        Toast.makeText(MelvenixApplication.getContext(), notice, Toast.LENGTH_LONG).show();
    }
}
