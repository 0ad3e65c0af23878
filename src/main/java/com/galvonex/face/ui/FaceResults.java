package com.galvonex.face.ui;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.face.result.FaceResult;
import com.galvonex.networksdk.exception.NetworkException;

import org.json.JSONObject;

/**
 * Turns a face reply into a FaceResult and hands it back to the opener: RESULT_OK for status 100,
 * else RESULT_CANCELED, with the result's fields as extras.
 */
public class FaceResults {
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_ERR_CODE = "errCode";
    public static final String EXTRA_ERROR_MSG = "errorMsg";
    /** Status of a failure that has no server status (network error, bad reply, timeout). */
    public static final int STATUS_FAILED = -1;

    static FaceResult of(JSONObject reply) {
        if (reply == null) {
            return FaceResult.create(STATUS_FAILED, 0, null);
        }
        // A reply without a status counts as a failure, -1.
        int status = reply.optInt("status", STATUS_FAILED);
        // Only status 100 succeeds. Any other status carries the reply's errCode (0 when absent)
        // and errorMsg (null when absent).
        return status == 100 ? FaceResult.success()
                : FaceResult.create(status, reply.optInt("errCode"), reply.optString("errorMsg", null));
    }

    static FaceResult of(NetworkException e) {
        // A network error has no server status, so it gets -1 along with the exception's own code
        // and message.
        return FaceResult.create(STATUS_FAILED, e.getErrorCode(), e.getErrorMessage());
    }

    static void finish(Activity activity, FaceResult result) {
        Intent data = new Intent()
                .putExtra(EXTRA_STATUS, result.status)
                .putExtra(EXTRA_ERR_CODE, result.errCode)
                .putExtra(EXTRA_ERROR_MSG, result.errorMsg);
        // The extras go back with either result code, so the opener can read the status of a
        // failure too.
        activity.setResult(result.status == 100 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        activity.finish();
    }
}
