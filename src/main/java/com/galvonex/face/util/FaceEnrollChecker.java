package com.galvonex.face.util;

import android.app.Activity;

import com.galvonex.face.callback.FaceCheckListener;
import com.galvonex.face.request.FaceCheckEnrollRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

/**
 * Asks the server whether the signed-in user has an enrolled face: the listener hears the reply's
 * status (100 enrolled, 101 not enrolled) once on the main thread, or STATUS_UNKNOWN when the
 * check failed; nothing when the activity is finishing by then.
 */
public class FaceEnrollChecker {
    public static final int STATUS_UNKNOWN = -1;

    public static void check(final Activity act, final FaceCheckListener listener) {
        NetworkClient.getInstance().enqueue(new FaceCheckEnrollRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                // A null reply, or one without a status, gives STATUS_UNKNOWN. Any other status,
                // not only 100 or 101, is passed on as it is.
                listener.onCheckResult(result == null ? STATUS_UNKNOWN : result.optInt("status", STATUS_UNKNOWN));
            }

            @Override
            protected void onFail(NetworkException exception) {
                listener.onCheckResult(STATUS_UNKNOWN);
            }

            @Override
            protected boolean isCanceled() {
                // Once the activity is finishing, the reply is dropped and the listener hears
                // nothing.
                return act.isFinishing();
            }
        }));
    }
}
