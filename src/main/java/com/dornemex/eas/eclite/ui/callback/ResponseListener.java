package com.dornemex.eas.eclite.ui.callback;

/** Hears the response of an eclite request sent by NetworkRequester, on the main thread. */
public interface ResponseListener {
    /**
     * Gets the same NetworkResponse the request was sent with; cast it back and check isOk().
     */
    void onResponse(Object response);
}
