/*
 * Wraps the bridge package's BridgeRequest, not the model class of that name, and reads its params
 * from it on each call.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.model;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeRequest;

import org.json.JSONObject;

/** The call as a callback operation sees it. */
public class OperationRequest {
    private final BridgeRequest request;

    public OperationRequest(BridgeRequest request) {
        this.request = request;
    }

    public JSONObject getParams() {
        return request.getParams();
    }
}
