package com.zennoria.meeting.call.request;

import com.galvonex.meeting.common.request.BaseRequestCallback;

/** A meeting request callback that also hears onFinished, after success and after failure. */
public class MeetingCallback extends BaseRequestCallback {
    /**
     * Empty by default. MeetingRequest.send calls it once per request, after onSuccess or onFail.
     */
    public void onFinished() {
    }
}
