/*
 * Uploads face images as a multipart POST. The files go under the part name face, and the
 * networkId and userId stored in UserPrefs are added as form fields. The server reply is parsed
 * into a JSONObject. setParam has to provide the file paths before the base class asks for them.
 */
package com.galvonex.face.request;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceEnrollRequest extends MultipartRequest<JSONObject> {

    private List<String> mFilePaths;

    public FaceEnrollRequest(Response.ResponseCallback<JSONObject> callback) {
        super(POST, UrlUtils.buildUploadUrl("/gateway/openface/face/enroll"), callback);
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        // A new map is built on each call, so changes made to the returned map do not touch the
        // request.
        Map<String,List<String>> map = new HashMap<String,List<String>>();
        // mFilePaths stays null until setParam runs, and in that case the map holds null under
        // face.
        map.put("face",mFilePaths);
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String,String> map = new HashMap<String,String>();
        String networkId = UserPrefs.getNetworkId();
        // TextUtils.isEmpty is true for both null and "", so a missing ID is left out instead of
        // being sent as an empty field.
        if (!TextUtils.isEmpty(networkId)){
            map.put("networkId", networkId);
        }
        String userId = UserPrefs.getUserId();
        if(!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        return map;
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
            throw new ParseException(e);
        }
    }


    public void setParam(List<String> filePaths){
        mFilePaths = filePaths;
    }
}
