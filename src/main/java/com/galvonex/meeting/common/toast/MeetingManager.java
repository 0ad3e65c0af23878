package com.galvonex.meeting.common.toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.log.AppLogger;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingRequest;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/** The user's ongoing meetings, for the meeting banner. */
public class MeetingManager {
    private static final MeetingManager INSTANCE = new MeetingManager();
    private final MutableLiveData<List<MeetingCtoModel>> ongoingMeetings = new MutableLiveData<>();

    public static MeetingManager getInstance() {
        return INSTANCE;
    }

    public LiveData<List<MeetingCtoModel>> ongoingMeetings() {
        return ongoingMeetings;
    }

    /** Fetches the ongoing meetings; a failure keeps the last list. */
    public void refresh() {
        MeetingRequest.getOngoingMeetings().observeOn(AndroidSchedulers.mainThread())
                .subscribe(ongoingMeetings::setValue, e -> AppLogger.d("MeetingManager", "refresh: " + e));
    }
}
