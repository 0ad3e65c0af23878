package com.dornemex.xuntong.lightapp.runtime.sa.listener;

/** Hears that the main page could not be loaded. */
public interface WebErrorListener {
    void onError(int errorCode, String failingUrl);

    interface Aware {
        /**
         * The host hands its listener here to hear main-page load errors.
         */
        void setErrorListener(WebErrorListener listener);
    }
}
