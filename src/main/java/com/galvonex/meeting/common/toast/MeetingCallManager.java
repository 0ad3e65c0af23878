package com.galvonex.meeting.common.toast;

import android.content.Context;

import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.call.MeetingCallingActivity;

/**
 * The incoming meeting call: rings and shows the call screen. Ringing is a stand-in for the
 * device ringtone: a flag, no sound.
 */
public class MeetingCallManager {
    private static final MeetingCallManager INSTANCE = new MeetingCallManager();
    private IMeetingCalling calling;
    private boolean ringing;

    public static MeetingCallManager getInstance() {
        return INSTANCE;
    }

    public void onIncomingCall(Context context, IMeetingCalling calling) {
        this.calling = calling;
        ringing = true;
        context.startActivity(MeetingCallingActivity.createIntent(context, calling));
    }

    public IMeetingCalling getCalling() {
        return calling;
    }

    public boolean isRinging() {
        return ringing;
    }

    public void stopRinging() {
        ringing = false;
    }

    /** Stops ringing and forgets the call. */
    public void release() {
        ringing = false;
        calling = null;
    }
}
