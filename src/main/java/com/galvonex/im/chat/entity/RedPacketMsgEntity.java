/*
 * Parses a red packet message's param JSON into public fields that chat rows and the click handler
 * read. An empty param is read as {}, so each string field becomes "" rather than null.
 */
package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A red packet: plain, "exclusive" (for the listed users) or "reward"; a template id gives it the
 * festive skin. url = the red packet's page.
 */
public class RedPacketMsgEntity extends RecMessageItem {
    public String redpkgExtType;
    public String title;
    public String redpkgTemplateId;
    public String fromAppName;
    public String url;
    public List<ExclusiveRedPacketPerson> users;

    @Override
    public void parseParam() {
        try {
            JSONObject param = new JSONObject(TextUtils.isEmpty(paramJson) ? "{}" : paramJson);
            redpkgExtType = param.optString("redpkgExtType");
            title = param.optString("title");
            redpkgTemplateId = param.optString("redpkgTemplateId");
            fromAppName = param.optString("fromAppName");
            url = param.optString("url");
            // users is rebuilt on each parse, so a param without a "users" array leaves an empty
            // list, not the previous people.
            users = new ArrayList<>();
            JSONArray array = param.optJSONArray("users");
            for (int i = 0; array != null && i < array.length(); i++) {
                // getJSONObject throws on a non-object element; the catch then ends the loop,
                // keeping the people read before it.
                JSONObject u = array.getJSONObject(i);
                users.add(new ExclusiveRedPacketPerson(u.optString("avatarUrl"), u.optString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
