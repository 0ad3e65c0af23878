package com.galvonex.meeting.common.request;

import com.galvonex.log.AppLogger;

/** The outcome of a meeting request, on the main looper. */
public class BaseRequestCallback {
    public void onSuccess(String result) {
    }

    public void onFail(int code, String message) {
        AppLogger.d("BaseRequestCallback", "onFail: " + code + " " + message);
    }
}
