/*
 * Forwards each call state change, with the incoming number, to
 * TelephoneRecognitionReceiver.handleCallState, using the application context from
 * MelvenixApplication.
 */
package com.galvonex.telephone_rec;

import android.telephony.PhoneStateListener;

import com.melvenix.android.config.MelvenixApplication;

public class TelephoneStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // The listener holds no context of its own, so the application-wide context is passed on.
        TelephoneRecognitionReceiver.handleCallState(MelvenixApplication.getContext(), state, incomingNumber);
    }
}
