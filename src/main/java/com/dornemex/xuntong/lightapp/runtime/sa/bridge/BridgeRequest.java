package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

import org.json.JSONObject;

/** What the page passed to one bridge call. */
public class BridgeRequest {
    private final JSONObject params;

    public BridgeRequest(JSONObject params) {
        // Kept as given, not copied, so later changes to the object show through.
        this.params = params;
    }

    /** Null when the call carries no data. */
    public JSONObject getParams() {
        return params;
    }
}
