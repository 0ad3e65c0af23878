package com.dornemex.eas.eclite.support.net;

import android.app.Activity;

import com.dornemex.eas.eclite.ui.callback.ResponseListener;
import com.melvenix.android.network.exception.AbsException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends an eclite request in the background for a screen. */
public class NetworkRequester {
    /**
     * A cached pool: each request gets an idle or new thread and never waits behind another
     * request.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** The listener gets the given response on the activity's main thread; a failure leaves it not ok. */
    public static void sendRequest(final Activity activity, final Request request, final NetworkResponse response,
                                   final ResponseListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SyncRequester.execute(request, response);
                } catch (AbsException e) {
                    // not ok: the listener sees isOk() false
                }
                // Posted even after a failure, so the listener always hears back and must check
                // isOk() itself.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            }
        });
    }
}
