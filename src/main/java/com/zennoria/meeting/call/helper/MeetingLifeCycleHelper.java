package com.zennoria.meeting.call.helper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dornemex.eas.eclite.model.Me;
import com.standin.rtc.RtcSession;
import com.zennoria.meeting.call.request.MeetingCtoModel;

/**
 * The meeting the user is in: its room and host, whether the user is host, and its RTC session.
 * The meeting's screens watch getMeetingLiveData and close when it turns null.
 */
public class MeetingLifeCycleHelper {
    /**
     * One instance for the process, so the app holds one meeting at a time.
     */
    private static final MeetingLifeCycleHelper INSTANCE = new MeetingLifeCycleHelper();
    private final MutableLiveData<MeetingCtoModel> meetingLiveData = new MutableLiveData<>();
    private final RtcSession rtcSession = new RtcSession();
    private MeetingCtoModel meeting;
    private boolean host;

    public static MeetingLifeCycleHelper getInstance() {
        return INSTANCE;
    }

    /** Enters the joined meeting: the RTC session joins its room. */
    public void enter(MeetingCtoModel model) {
        // Fields are set before the LiveData emits, so observers reading getRoomId or isHost see
        // the new meeting.
        meeting = model;
        host = model.isHost(Me.get().id);
        rtcSession.join(model.getRoomId());
        // LiveData.setValue must run on the main thread, so enter and destroy must be called
        // there.
        meetingLiveData.setValue(model);
    }

    public MeetingCtoModel getMeetingCtoModel() {
        return meeting;
    }

    public LiveData<MeetingCtoModel> getMeetingLiveData() {
        return meetingLiveData;
    }

    public String getRoomId() {
        return meeting == null ? null : meeting.getRoomId();
    }

    public String getHostUserId() {
        return meeting == null ? null : meeting.getHostUserId();
    }

    public boolean isHost() {
        return host;
    }

    public RtcSession getRtcSession() {
        return rtcSession;
    }

    public void updateHost(String userId, String userName) {
        if (meeting != null) {
            meeting.setHostUserId(userId);
            // Host is worked out again for the current user; a transfer to anyone else clears it.
            host = meeting.isHost(Me.get().id);
        }
    }

    /** The user has handed the host to someone else. */
    public void onHostTransferred() {
        host = false;
    }

    /**
     * Leaves the RTC session. quit is true after a transfer on quit, which has already taken the
     * user out of the meeting on the server; no request is sent here.
     */
    public MeetingLifeCycleHelper leaveMeeting(boolean quit) {
        rtcSession.leave();
        // Returns this so a further call, such as destroy, can be chained.
        return this;
    }

    /** Ends the meeting here: forgets it and closes its screens. */
    public void destroy() {
        // Cleared before the null is emitted, so closing screens find no meeting left.
        meeting = null;
        host = false;
        meetingLiveData.setValue(null);
    }
}
