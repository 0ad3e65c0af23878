/*
 * Sends a multipart POST to the given url. All file paths go under the one part name "file", next
 * to form fields built in getParams from the request's settings and the stored user prefs. The
 * reply is a JSON array of uploaded files, and parse turns each entry into a KdFileInfo. Call
 * setParam, and setBizType if needed, before sending, because both getters read the fields only
 * when the request builds its body.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Uploads the files of a message to url, as parts "file" in order; the result lists them in that order. */
public class SendShareLocalFileRequest extends MultipartRequest<List<KdFileInfo>> {
    /**
     * Starts as an empty list so getFilePaths has something to send even if setParam is never
     * called. setParam replaces it with the caller's own list.
     */
    private List<String> filePaths = new ArrayList<>();
    private boolean openFile;
    private String bizType;

    public SendShareLocalFileRequest(Response.ResponseCallback<List<KdFileInfo>> callback, String url) {
        super(POST, url, callback);
    }

    public void setParam(List<String> files, boolean openFile) {
        this.filePaths = files;
        this.openFile = openFile;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> map = new HashMap<>();
        map.put("file", filePaths);
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // bizType is sent under the key "bizkey", and an empty or null value leaves it out.
        if (!TextUtils.isEmpty(bizType)) {
            map.put("bizkey", bizType);
        }
        // The flag is sent only when true, as the text "true"; false leaves the key out.
        if (openFile) {
            map.put("openFile", "true");
        }
        // networkId and userId are read from UserPrefs each time getParams runs, and each one is
        // left out when empty.
        if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
            map.put("networkId", UserPrefs.getNetworkId());
        }
        if (!TextUtils.isEmpty(UserPrefs.getUserId())) {
            map.put("userId", UserPrefs.getUserId());
        }
        return map;
    }

    @Override
    protected List<KdFileInfo> parse(String data) throws ParseException {
        List<KdFileInfo> result = new ArrayList<>();
        // Empty or null reply data gives an empty list instead of a parse error.
        if (TextUtils.isEmpty(data)) {
            return result;
        }
        try {
            JSONArray list = new JSONArray(data);
            for (int i = 0; i < list.length(); i++) {
                JSONObject file = list.getJSONObject(i);
                String fileName = file.optString("fileName");
                // The extension is the text after the last dot, in lower case. "Report.PDF" has
                // its dot at 6 and gives "pdf". ".bashrc" has its dot at 0 and "readme" has none
                // (-1), so both give "".
                int dot = fileName.lastIndexOf('.');
                KdFileInfo info = new KdFileInfo(file.optString("fileId"), fileName,
                        dot > 0 ? fileName.substring(dot + 1).toLowerCase() : "", file.optInt("length"), file.optString("uploadDate"));
                // A missing or non-boolean isEncrypted counts as not encrypted.
                info.setEncrypted(file.optBoolean("isEncrypted"));
                result.add(info);
            }
        } catch (JSONException e) {
            // A reply that is not an array of objects fails the whole parse, so no partial list is
            // returned.
            throw new ParseException(e);
        }
        return result;
    }
}
