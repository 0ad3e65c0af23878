/*
 * Asks the server to compare a face against an uploaded file. The file is identified by the ID
 * given to setParams, and the response is returned as a JSONObject.
 */
package com.galvonex.face.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceCompareRequest extends PureJSONRequest<JSONObject> {

    private String mCompareFileId;

    public FaceCompareRequest(Response.ResponseCallback<JSONObject> responseCallback) {
        super(UrlUtils.buildUrl("/gateway/openface/face/compareByFileId"), responseCallback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // When setParams was not called, mCompareFileId is null and org.json's put removes the
        // key, so the body is sent as {}.
        body.put("fileId", mCompareFileId);
        return body.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            // A body that is not a JSON object, such as an array or plain text, ends up here as a
            // ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * Call this before the request is sent, because getPureJSON reads the field when it builds the
     * body.
     */
    public void setParams(String fileId) {
        mCompareFileId = fileId;
    }
}
