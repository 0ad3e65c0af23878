package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/** A pushed workbench card update, handed on to the workbench page as it came. */
public class CloudWorkUpdateEvent implements IProguardKeeper {
    /**
     * Must be set before CardUpdateEvent handles this event.
     */
    private JSONObject jsonObject;

    public CloudWorkUpdateEvent() {
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
