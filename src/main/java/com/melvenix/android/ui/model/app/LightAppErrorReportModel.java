/*
 * Sends a light app's page error to the server as a POST to lightapp/error/report, one request for
 * each report call. Nothing is done with the response. register needs nothing of its owner.
 */
package com.melvenix.android.ui.model.app;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** Records a light app's page errors on the server (POST lightapp/error/report). */
public class LightAppErrorReportModel {
    /** A report needs nothing of its owner. */
    public void register(Object owner) {
    }

    /**
     * Fire and forget: the request is queued, and no caller learns whether it arrived.
     */
    public void report(final String code, final String appId, final String openId, final String url) {
        NetworkClient.getInstance().enqueue(new Request<Void>(Request.POST, UrlUtils.buildUrl("lightapp/error/report"), null) {
            @Override
            public Map<String, String> getParams() {
                // A null appId or openId is sent as an empty string; code and url are passed
                // exactly as given.
                Map<String, String> params = new HashMap<>();
                params.put("code", code);
                params.put("appId", appId == null ? "" : appId);
                params.put("openId", openId == null ? "" : openId);
                params.put("url", url);
                return params;
            }

            @Override
            protected Void parse(String data) throws ParseException {
                // The server's reply is ignored, so parse reads nothing from it.
                return null;
            }
        });
    }
}
