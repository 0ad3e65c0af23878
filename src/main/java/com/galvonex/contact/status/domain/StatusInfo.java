package com.galvonex.contact.status.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** A person's work status: a text and an emoji key. Empty when absent or not valid JSON. */
public class StatusInfo {
    private String status = "";
    private String emoji = "";

    public StatusInfo() {
    }

    public StatusInfo(String json) {
        if (json == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            status = obj.optString("status");
            emoji = obj.optString("emoji");
        } catch (JSONException e) {
            // not a status: stays empty
        }
    }

    public String getStatus() {
        return status;
    }

    public String getEmoji() {
        return emoji;
    }
}
