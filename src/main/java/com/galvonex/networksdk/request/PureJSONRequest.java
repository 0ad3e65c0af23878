package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;

/** A POST whose body is the JSON text of getPureJSON. */
public abstract class PureJSONRequest<T> extends Request<T> {
    /**
     * Always a POST, since the JSON goes in the body.
     */
    public PureJSONRequest(String url, Response.Listener<T> listener) {
        super(POST, url, listener);
    }

    public abstract String getPureJSON() throws JSONException;
}
