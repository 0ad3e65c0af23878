package com.galvonex.contact.status;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work statuses ({status, emoji}): each one the server gives is stored with its person in the
 * local person store, then StatusChangeEvent is posted on the main thread.
 */
public class StatusManager {
    private static final StatusManager INSTANCE = new StatusManager();
    /**
     * A single thread, so status requests run one at a time in the order they were called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static StatusManager getInstance() {
        return INSTANCE;
    }

    public void fetchStatus(String personId) {
        StatusRequest request = new StatusRequest(Request.GET);
        request.params.put("personId", personId);
        // No done callback. Listeners learn of the result through StatusChangeEvent.
        run(personId, request, null);
    }

    /** Sets my status (an emoji code and a text); done runs on the main thread once it is stored. */
    public void setMyStatus(String emoji, String status, Runnable done) {
        StatusRequest request = new StatusRequest(Request.POST);
        request.params.put("emoji", emoji);
        request.params.put("status", status);
        run(Me.get().id, request, done);
    }

    private void run(final String personId, final StatusRequest request, final Runnable done) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // executeSync blocks, which is why this runs on the executor and not the caller's
                // thread.
                Response<String> response = NetworkClient.getInstance().executeSync(request);
                // On failure nothing is stored, no event is posted and done is not called.
                if (!response.isSuccess()) {
                    return;
                }
                // Stores the raw response text under personId. For setMyStatus this is the
                // signed-in user's id.
                Cache.saveWorkStatus(personId, response.getResult());
                // Posted only after the store, so listeners and done see the new status on the
                // main thread.
                MelvenixApplication.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BusHelper.post(new StatusChangeEvent(personId));
                        if (done != null) {
                            done.run();
                        }
                    }
                });
            }
        });
    }

    /** GET: a person's status (null when none); POST: sets mine and gives it back. */
    private static class StatusRequest extends Request<String> {
        final Map<String, String> params = new HashMap<>();

        StatusRequest(int method) {
            // No callback. The result is read from executeSync's response.
            super(method, UrlUtils.buildUrl("/person/status"), null);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        protected String parse(String data) {
            return data;
        }
    }
}
