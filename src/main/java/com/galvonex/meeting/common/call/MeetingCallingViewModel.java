package com.galvonex.meeting.common.call;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.meeting.common.request.BaseRequestCallback;
import com.galvonex.meeting.common.toast.MeetingCallManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.call.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.call.request.MeetingRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Refuses or accepts the incoming call of its screen. Either, when done, posts true on the close
 * LiveData; a failure posts the server's message as a toast event and the screen stays. Clicks
 * while a request runs are ignored.
 */
public class MeetingCallingViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> closeLiveData = new MutableLiveData<>();
    private final EventLiveData<String> toastLiveData = new EventLiveData<>();
    private IMeetingCalling calling;
    private boolean busy;

    public MeetingCallingViewModel(@NonNull Application application) {
        super(application);
    }

    public static MeetingCallingViewModel obtain(FragmentActivity activity) {
        return new ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()))
                .get(MeetingCallingViewModel.class);
    }

    public void setMeetingCalling(IMeetingCalling calling) {
        this.calling = calling;
    }

    public LiveData<Boolean> closeLiveData() {
        return closeLiveData;
    }

    public EventLiveData<String> toastLiveData() {
        return toastLiveData;
    }

    public void refuse(Activity activity) {
        if (busy) {
            return;
        }
        busy = true;
        MeetingCallManager.getInstance().stopRinging();
        MeetingRequest.refuse(calling.getRoomId(), new BaseRequestCallback() {
            @Override
            public void onSuccess(String result) {
                busy = false;
                closeLiveData.setValue(true);
            }

            @Override
            public void onFail(int code, String message) {
                busy = false;
                toastLiveData.setValue(message);
            }
        });
    }

    /** Joins the room; the meeting is then entered (its RTC session joins). */
    public void accept(Activity activity) {
        if (busy) {
            return;
        }
        busy = true;
        MeetingRequest.joinRoom(calling.getRoomId()).observeOn(AndroidSchedulers.mainThread()).subscribe(meeting -> {
            busy = false;
            MeetingLifeCycleHelper.getInstance().enter(meeting);
            closeLiveData.setValue(true);
        }, e -> {
            busy = false;
            toastLiveData.setValue(e instanceof NetworkException ? ((NetworkException) e).getErrorMessage() : String.valueOf(e));
        });
    }
}
