/*
 * Wraps each meeting endpoint in one of two shapes. Reads go through fetch, which posts the fields
 * and parses the text result with Gson into the asked type. Actions go through send, which queues
 * the post and passes its outcome to a BaseRequestCallback. Both build the JSON body in post from
 * alternating key and value arguments.
 */
package com.zennoria.meeting.call.request;

import com.galvonex.meeting.common.request.BaseRequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The meeting requests. The Observables emit once, off the main thread (a server or network error
 * comes as onError); the callbacks run on the main looper.
 */
public class MeetingRequest {
    /**
     * One Gson is shared by every fetch; a Gson instance may be used from several threads.
     */
    private static final Gson GSON = new Gson();

    public static Observable<MeetingCtoModel> joinRoom(String roomId) {
        return fetch("meeting/room/join", MeetingCtoModel.class, "roomId", roomId);
    }

    /** The meetings not ended that the user is in or is invited to. */
    public static Observable<List<MeetingCtoModel>> getOngoingMeetings() {
        // The anonymous TypeToken subclass keeps the generic List type at run time, which a class
        // literal cannot carry.
        return fetch("meeting/ongoing", new TypeToken<List<MeetingCtoModel>>() {
        }.getType());
    }

    public static Observable<MeetingUserStatusListModel> getConMikeUserList(String roomId) {
        return fetch("meeting/attendee/conMikeList", MeetingUserStatusListModel.class, "roomId", roomId);
    }

    public static Observable<MeetingUserStatusListModel> getApplyUserList(String roomId) {
        return fetch("meeting/attendee/applyList", MeetingUserStatusListModel.class, "roomId", roomId);
    }

    public static Observable<MeetingUserStatusListModel> getOnlineUserList(String roomId, int count) {
        return fetch("meeting/attendee/onlineList", MeetingUserStatusListModel.class, "roomId", roomId, "count", count);
    }

    /** The page of online users after the one with lastId and lastJoinTime. */
    public static Observable<MeetingUserStatusListModel> getMoreOnlineUserList(String roomId, String lastId, long lastJoinTime, int count) {
        // Same endpoint as the first page; lastId and lastJoinTime are the last user of the
        // previous page.
        return fetch("meeting/attendee/onlineList", MeetingUserStatusListModel.class, "roomId", roomId, "count", count,
                "lastId", lastId, "lastJoinTime", lastJoinTime);
    }

    public static void refuse(String roomId, BaseRequestCallback callback) {
        send("meeting/call/refuse", callback, "roomId", roomId);
    }

    public static void muteAll(String roomId, BaseRequestCallback callback) {
        send("meeting/attendee/muteAll", callback, "roomId", roomId);
    }

    public static void mute(String roomId, String userId, BaseRequestCallback callback) {
        send("meeting/attendee/mute", callback, "roomId", roomId, "userId", userId);
    }

    public static void kick(String roomId, String userId, BaseRequestCallback callback) {
        send("meeting/attendee/kick", callback, "roomId", roomId, "userId", userId);
    }

    public static void transferHost(String roomId, String userId, MeetingCallback callback) {
        send("meeting/host/transfer", callback, "roomId", roomId, "userId", userId);
    }

    /** Hands the host to newHostId and takes the user out of the meeting. */
    public static void transferHostOnQuit(String roomId, String newHostId, BaseRequestCallback callback) {
        send("meeting/host/transferOnQuit", callback, "roomId", roomId, "newHostId", newHostId);
    }

    /**
     * fromCallable defers the blocking executeSync until subscription, so nothing is sent before
     * someone subscribes, and each new subscription sends the request again.
     */
    private static <T> Observable<T> fetch(final String path, final Type type, final Object... fields) {
        return Observable.fromCallable(() -> {
            Response<String> response = NetworkClient.getInstance().executeSync(post(path, null, fields));
            if (!response.isSuccess()) {
                throw response.getError();
            }
            // Malformed JSON in the result makes Gson throw, and that exception also reaches the
            // subscriber's onError.
            return GSON.<T>fromJson(response.getResult(), type);
        }).subscribeOn(Schedulers.io());
    }

    private static void send(String path, final BaseRequestCallback callback, Object... fields) {
        // The caller's callback is wrapped here, and only this wrapper is handed to the network
        // layer through post.
        NetworkClient.getInstance().enqueue(post(path, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                callback.onSuccess(result);
                finished();
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onFail(e.getErrorCode(), e.getErrorMessage());
                finished();
            }

            private void finished() {
                // onFinished follows onSuccess or onFail, so a MeetingCallback has one place for
                // work needed after either outcome.
                if (callback instanceof MeetingCallback) {
                    ((MeetingCallback) callback).onFinished();
                }
            }
        }, fields));
    }

    /** A POST of the given key/value pairs as JSON; its result is the data as text. */
    private static JSONRequest post(String path, Response.ResponseCallback<String> callback, Object... fields) {
        JSONObject json = new JSONObject();
        try {
            // Fields alternate key and value: ("roomId", r, "count", 20) gives
            // {"roomId":r,"count":20}. The count must be even and each key a String.
            for (int i = 0; i < fields.length; i += 2) {
                json.put((String) fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            // The JSONException becomes unchecked. Inside fetch it is thrown within the callable
            // and so reaches onError, while in send it is thrown to the caller.
            throw new IllegalArgumentException(e);
        }
        return new JSONRequest(path, json.toString(), callback);
    }
}
