package com.galvonex.contact.status.domain;

import org.json.JSONException;
import org.json.JSONObject;

/** A person's work status: a text and an emoji key. Empty when absent or not valid JSON. */
public class StatusInfo {
    private String status = "";
    private String emoji = "";

    /**
     * Both fields are empty.
     */
    public StatusInfo() {
    }

    public StatusInfo(String json) {
        if (json == null) {
            return;
        }
        // A missing field reads as empty text. Text that is not a JSON object leaves both fields
        // empty.
        try {
            JSONObject root = new JSONObject(json);
            status = root.optString("status");
            emoji = root.optString("emoji");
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
