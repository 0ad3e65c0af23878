package com.dornemex.eas.eclite.support.net;

import org.json.JSONException;
import org.json.JSONObject;

/** The answer to an eclite request: ok once the server accepted it, then filled from its data. */
public class NetworkResponse {
    private boolean ok;

    public boolean isOk() {
        return ok;
    }

    /** Reads the fields of the answer's data (an empty object when the answer has none). */
    protected void decode(JSONObject data) throws JSONException {
    }

    void fill(String data) throws JSONException {
        decode(data == null ? new JSONObject() : new JSONObject(data));
        // Set only after decode returns, so a JSONException from decode leaves the response not
        // ok.
        ok = true;
    }
}
