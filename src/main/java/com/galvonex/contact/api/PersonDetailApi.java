/*
 * Fetches one person's detail with a GET request that carries personId as a parameter. The reply
 * body is parsed with Gson into a PersonDetail and handed to the caller's callback. Any network
 * failure reaches the callback as a null result instead.
 */
package com.galvonex.contact.api;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/** One person's detail from the server. */
public class PersonDetailApi {

    public interface PersonDetailCallback {
        /** On the main thread; null when the person could not be had. */
        void onResult(PersonDetail personDetail);
    }

    public void request(final String personId, final PersonDetailCallback callback) {
        NetworkClient.getInstance().enqueue(new Request<PersonDetail>(Request.GET, UrlUtils.buildUrl("/person/detail"),
                new Response.ResponseCallback<PersonDetail>() {
                    @Override
                    protected void onSuccess(PersonDetail result) {
                        callback.onResult(result);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // Failures carry no error detail to the caller, so callers must treat null
                        // as "could not be had" and check for it.
                        callback.onResult(null);
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("personId", personId);
                return params;
            }

            @Override
            protected PersonDetail parse(String data) {
                // A new Gson is built for each parse; fields absent from the JSON keep
                // PersonDetail's default values.
                return new Gson().fromJson(data, PersonDetail.class);
            }
        });
    }
}
