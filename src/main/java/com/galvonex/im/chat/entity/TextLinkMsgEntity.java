package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A text with links: the links come from param "attach" [{name, value, appid}]. */
public class TextLinkMsgEntity extends RecMessageItem {
    public List<Attach> msgAttaches;

    @Override
    public void parseParam() {
        // Created before parsing, so the list is never null, even for malformed param.
        msgAttaches = new ArrayList<>();
        try {
            JSONArray attach = new JSONObject(TextUtils.isEmpty(paramJson) ? "{}" : paramJson).optJSONArray("attach");
            for (int i = 0; attach != null && i < attach.length(); i++) {
                // A non-object element throws; the links read before it are kept and later ones
                // are lost.
                JSONObject a = attach.getJSONObject(i);
                msgAttaches.add(new Attach(a.optString("name"), a.optString("value"), a.optString("appid")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** One link: its text, its URL (or page of the app) and the app's id ("" for a web page). */
    public static class Attach {
        public String name;
        public String value;
        public String appid;

        /**
         * A missing key gives "" here; an empty appid means a web link.
         */
        Attach(String name, String value, String appid) {
            this.name = name;
            this.value = value;
            this.appid = appid;
        }
    }
}
