/*
 * The app's push connection. Its transport stands in for the real long connection to the app's
 * server: it long-polls GET push/poll on the server address (the stand-in server), which answers
 * with the frames queued for the signed-in user after the cursor the connection holds.
 */
package com.galvonex.im.push;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.push.cmd.AddressBookHandler;
import com.galvonex.im.push.cmd.AppSubscribeHandler;
import com.galvonex.im.push.cmd.AuthHandler;
import com.galvonex.im.push.cmd.CloudParamHandler;
import com.galvonex.im.push.cmd.DirectPushHandler;
import com.galvonex.im.push.cmd.ExitExtGroupHandler;
import com.galvonex.im.push.cmd.ExitGroupHandler;
import com.galvonex.im.push.cmd.ExtMessageHandler;
import com.galvonex.im.push.cmd.ExtMessageReadHandler;
import com.galvonex.im.push.cmd.ExtSystemMsgHandler;
import com.galvonex.im.push.cmd.FullPushHandler;
import com.galvonex.im.push.cmd.MercErrorHandler;
import com.galvonex.im.push.cmd.MessageHandler;
import com.galvonex.im.push.cmd.MessageReadHandler;
import com.galvonex.im.push.cmd.PresenceHandler;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.galvonex.log.AppLogger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The push connection. Polls run on a transport thread, and each frame received is posted to the
 * main thread, where it goes to the handler of its cmd.
 */
public class MessageSender {
    private static final MessageSender INSTANCE = new MessageSender();

    /**
     * Filled by connect and read by dispatch on the main thread, so the map is concurrent.
     */
    private final Map<String, PushCmdListener> listeners = new ConcurrentHashMap<>();
    private final ExecutorService transport = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Number of the transport run going now; a poll of an older run delivers nothing. */
    private volatile int run;
    private volatile boolean running;
    /** End of the frames received so far; null = the next poll opens a fresh session. */
    private volatile Integer cursor;

    public static MessageSender getInstance() {
        return INSTANCE;
    }

    /** Registers one new instance of each command handler by its type and starts the transport. */
    public void connect() {
        // A second connect replaces every handler with a new instance.
        listeners.clear();
        PushCmdListener[] handlers = {new AddressBookHandler(), new AppSubscribeHandler(), new AuthHandler(),
                new CloudParamHandler(), new DirectPushHandler(), new ExitExtGroupHandler(), new ExitGroupHandler(),
                new ExtMessageHandler(), new ExtMessageReadHandler(), new ExtSystemMsgHandler(), new FullPushHandler(),
                new MercErrorHandler(), new MessageHandler(), new MessageReadHandler(), new PresenceHandler()};
        for (PushCmdListener handler : handlers) {
            listeners.put(handler.getType(), handler);
        }
        reconnect();
    }

    /** Starts the transport again (after disconnect), from the cursor it holds. */
    public synchronized void reconnect() {
        // A reconnect while the transport is running does nothing, so only one poll loop runs at a
        // time.
        if (running) {
            return;
        }
        running = true;
        // Each run gets a new id, and its loop goes on only while that id is current. Example: run
        // 3 polls, disconnect moves run to 4, and reconnect starts loop 5.
        final int id = ++run;
        transport.execute(new Runnable() {
            @Override
            public void run() {
                poll(id);
            }
        });
    }

    /** Stops the transport; the handlers and the cursor stay. */
    public synchronized void disconnect() {
        running = false;
        // Bumping run ends the current loop at its next check, even while its request is still
        // waiting on the server.
        run++;
    }

    /** Forgets the cursor, so the next connection starts a fresh session. */
    public void resetSession() {
        // With no cursor, the next poll sends no cursor parameter at all.
        cursor = null;
    }

    public void cancelAll() {
        for (PushCmdListener listener : listeners.values()) {
            listener.cancel();
        }
    }

    /** Keeps the changed external persons in the local person cache. */
    public void updateExtUsers(final List<PersonDetail> persons) {
        BackgroundExecutors.getStoreExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (PersonDetail person : persons) {
                    Cache.savePersonDetail(person);
                }
            }
        });
    }

    /** Hands the frame to the handler whose type is its "cmd"; an unknown cmd is ignored. */
    public void dispatch(JSONObject frame) {
        PushCmdListener listener = listeners.get(frame.optString("cmd"));
        if (listener != null) {
            listener.onResult(frame);
        }
    }

    private void poll(int id) {
        // The first poll of each run carries connect=1.
        boolean opening = true;
        while (id == run) {
            Response<JSONObject> response = NetworkClient.getInstance().executeSync(new PollRequest(cursor, opening));
            // A response that arrives after a disconnect or a newer run is dropped. Its frames are
            // not delivered, and its cursor does not overwrite the current run's.
            if (id != run) {
                return;
            }
            if (!response.isSuccess()) {
                AppLogger.w("yzj-im", "push poll failed: " + response.getError().getErrorMessage());
                // After a failure the next poll asks to connect again. The one-second pause keeps
                // an unreachable server from being polled in a tight loop.
                opening = true;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends this loop.
                    return;
                }
                continue;
            }
            opening = false;
            // The cursor moves before the frames are dispatched. optInt gives 0 when the field is
            // absent.
            cursor = response.getResult().optInt("cursor");
            JSONArray frames = response.getResult().optJSONArray("frames");
            for (int i = 0; frames != null && i < frames.length(); i++) {
                final JSONObject frame = frames.optJSONObject(i);
                if (frame != null) {
                    // Each frame is posted on its own, so the handlers run on the main thread in
                    // the order the frames arrived.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatch(frame);
                        }
                    });
                }
            }
        }
    }

    /** One long poll: waits on the server for frames after the cursor ("connect" opens a connection). */
    private static class PollRequest extends Request<JSONObject> {
        private final Integer cursor;
        private final boolean opening;

        PollRequest(Integer cursor, boolean opening) {
            super(GET, UrlUtils.buildUrl("push/poll"), null);
            this.cursor = cursor;
            this.opening = opening;
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            // A fresh session sends no cursor parameter, rather than a cursor of 0.
            if (cursor != null) {
                params.put("cursor", String.valueOf(cursor));
            }
            if (opening) {
                params.put("connect", "1");
            }
            return params;
        }

        @Override
        protected JSONObject parse(String data) throws ParseException {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                throw new ParseException(e);
            }
        }
    }
}
