/*
 * Sends a GET to /sns/data with the userId set beforehand and uses Gson to map the reply onto an
 * SnsData by field name.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.sns.SnsData;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** The counts (energy, medals, red packets) of a user. */
public class GetSnsDataRequest extends Request<SnsData> {
    private String userId;

    public GetSnsDataRequest(Response.ResponseCallback<SnsData> callback) {
        super(GET, UrlUtils.buildUrl("/sns/data"), callback);
    }

    /**
     * Must be called before the request is sent, because getParams puts userId in as it stands,
     * null included.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        return params;
    }

    @Override
    protected SnsData parse(String data) {
        // Fields in the reply with no matching SnsData field are ignored, and missing ones keep
        // their defaults.
        return new Gson().fromJson(data, SnsData.class);
    }
}
