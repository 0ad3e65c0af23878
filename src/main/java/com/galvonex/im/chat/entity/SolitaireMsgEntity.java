/*
 * Reads a solitaire message's param JSON into its subject, organizer id, app id and raw chain
 * JSON. SolitaireItem turns one reply object of the chain into fields, where a missing key gives 0
 * or "".
 */
package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/** A solitaire (sign-up chain) message: subject, organizer and mini app from its param. */
public class SolitaireMsgEntity extends RecMessageItem {
    public String solitaireSubject;
    public String organizerPersonId;
    public String solitaireJSON;
    public String appId;

    @Override
    public void parseParam() {
        // A null param leaves every field as it was; an empty string does reach the JSONObject
        // constructor, which throws, and the catch leaves the fields unchanged too.
        if (paramJson == null) {
            return;
        }
        try {
            JSONObject param = new JSONObject(paramJson);
            solitaireSubject = param.optString("solitaireSubject");
            organizerPersonId = param.optString("organizerPersonId");
            appId = param.optString("appId");
            // solitaireJSON is replaced only when the key is present, so a param without it keeps
            // the earlier chain; ChatActivity also overwrites it from change events.
            if (param.has("solitaireJSON")) {
                solitaireJSON = param.optString("solitaireJSON");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** One reply of the chain. */
    public static class SolitaireItem {
        public int order;
        public String content;
        public String personId;
        public int userCount;

        public SolitaireItem(JSONObject json) {
            order = json.optInt("order");
            content = json.optString("content");
            personId = json.optString("personId");
            userCount = json.optInt("userCount");
        }
    }
}
