package com.dornemex.xuntong.lightapp.runtime.sa.model;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeResponse;

/** The reply as a callback operation sees it. */
public class OperationResponse {
    private final BridgeResponse response;

    public OperationResponse(BridgeResponse response) {
        this.response = response;
    }

    /**
     * The operation sends or fails the reply through this.
     */
    public BridgeResponse getResponse() {
        return response;
    }
}
