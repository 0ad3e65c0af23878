/*
 * Gives meeting screens the current meeting and room, read from the MeetingLifeCycleHelper
 * singleton on each call rather than stored, so they follow whatever meeting is current. It also
 * holds one MeetingPersonSyncHelper for the life of the view model.
 */
package com.zennoria.meeting.call.ui.child;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.zennoria.meeting.call.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.call.helper.MeetingPersonSyncHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;

/** The ViewModel of a meeting screen: the current meeting and its people. */
public class ChildMeetingPersonViewModel extends AndroidViewModel {
    private final MeetingPersonSyncHelper meetingPersonSyncHelper = new MeetingPersonSyncHelper();

    public ChildMeetingPersonViewModel(@NonNull Application application) {
        super(application);
    }

    public MeetingCtoModel getMeetingCtoModel() {
        return MeetingLifeCycleHelper.getInstance().getMeetingCtoModel();
    }

    public String getRoomId() {
        return MeetingLifeCycleHelper.getInstance().getRoomId();
    }

    public MeetingPersonSyncHelper getMeetingPersonSyncHelper() {
        return meetingPersonSyncHelper;
    }
}
