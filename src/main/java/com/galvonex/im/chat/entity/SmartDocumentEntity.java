package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/** A smart document: its file name and the app it belongs to, from param (title, appName, url). */
public class SmartDocumentEntity extends RecMessageItem {
    public String title;
    public String appName;
    public String url;

    @Override
    public void parseParam() {
        try {
            // An empty or null param parses as "{}", leaving title, appName and url as "" rather
            // than null.
            JSONObject param = new JSONObject(TextUtils.isEmpty(paramJson) ? "{}" : paramJson);
            title = param.optString("title");
            appName = param.optString("appName");
            url = param.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
