/*
 * POSTs the form parameters fids and type to the docrest download-URL endpoint and returns the
 * reply body parsed as a JSONArray.
 */
package com.galvonex.docrest.classify;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 按文件id获取文件下载地址
 */
public class GetFileDownloadInfoReq extends Request<JSONArray> {
    private String mFileIds;
    /**
     * Sent as "0" unless setParams replaces it; setParams also sets fids, which is null until
     * then.
     */
    private String mType = "0";

    public GetFileDownloadInfoReq(Response.ResponseCallback<JSONArray> callback) {
        super(POST, UrlUtils.buildRequestUrl("docrest/doc/public/file/getFileDownLoadURL"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> param = new HashMap<>();
        param.put("fids", mFileIds);
        param.put("type", mType);
        return param;
    }

    @Override
    protected JSONArray parse(String json) throws ParseException {
        // An empty body returns null instead of failing; malformed JSON is rethrown as
        // ParseException.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (final Exception e) {
            throw new ParseException(e);
        }
    }

    public void setParams(String fIds, String type) {
        this.mFileIds = fIds;
        this.mType = type;
    }
}
