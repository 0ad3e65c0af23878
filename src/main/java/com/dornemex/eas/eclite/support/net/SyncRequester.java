package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONException;

/** Sends an eclite request on the calling thread (a background one) and fills its response. */
public class SyncRequester {
    /** A failed request or an unreadable answer throws, leaving the response not ok. */
    public static void execute(Request request, NetworkResponse response) throws AbsException {
        // Blocks until the answer arrives, so this must not run on the main thread.
        Response<String> result = NetworkClient.getInstance().executeSync(new JSONRequest(request.getPath(), request.toJson(), null));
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
