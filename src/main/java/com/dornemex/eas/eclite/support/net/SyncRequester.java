package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;

/** Sends an eclite request on the calling thread (a background one) and fills its response. */
public class SyncRequester {
    /** A failed request or an unreadable answer throws, leaving the response not ok. */
    public static void execute(final Request request, NetworkResponse response) throws AbsException {
        Response<String> result = NetworkClient.getInstance().executeSync(
                new PureJSONRequest<String>(UrlUtils.buildUrl(request.getPath()), null) {
                    @Override
                    public String getPureJSON() {
                        return request.toJson();
                    }

                    @Override
                    protected String parse(String data) {
                        return data;
                    }
                });
        if (!result.isSuccess()) {
            throw new AbsException(result.getError());
        }
        try {
            response.fill(result.getResult());
        } catch (JSONException e) {
            throw new AbsException(e);
        }
    }
}
