/*
 * Sends an empty JSON body to the face check endpoint. The response text is parsed into a
 * JSONObject and handed to the callback.
 */
package com.galvonex.face.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCheckEnrollRequest extends PureJSONRequest<JSONObject> {


    public FaceCheckEnrollRequest(Response.ResponseCallback<JSONObject> responseCallback) {
        super(UrlUtils.buildUrl("/gateway/openface/face/check"), responseCallback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is always the two-character object {} and carries no fields.
        return new JSONObject().toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            // Bad JSON reaches the callback as a ParseException.
            return new JSONObject(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
