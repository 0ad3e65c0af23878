/*
 * A general request for any HTTP method and URL whose listener receives the reply data parsed as
 * an org.json JSONArray.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONArray;
import org.json.JSONException;

/** A call whose reply data is a JSON array. */
public class JSONArrayRequest extends Request<JSONArray> {

    public JSONArrayRequest(int method, String url, Response.Listener<JSONArray> listener) {
        super(method, url, listener);
    }

    @Override
    protected JSONArray parse(String data) throws ParseException {
        try {
            return new JSONArray(data);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
