package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture: file_id, ext, ftype (1 image, 2 custom emoji) and originalEmoji from param, with the
 * local-only keys oriPath (the sender's file) and width/height (the measured size). status 3 =
 * being sent, percent = upload progress.
 */
public class ImageMsgEntity extends RecMessageItem {
    public String fileId;
    public String ext;
    public String localPath;
    public int width;
    public int height;
    public int ftype;
    public int status;
    public int percent;
    private boolean originalEmoji;

    @Override
    public void parseParam() {
        try {
            // An empty or null param parses as "{}", so every field gets its opt default ("", 0 or
            // false) instead of throwing.
            JSONObject param = new JSONObject(TextUtils.isEmpty(paramJson) ? "{}" : paramJson);
            fileId = param.optString("file_id");
            ext = param.optString("ext");
            ftype = param.optInt("ftype");
            localPath = param.optString("oriPath");
            width = param.optInt("width");
            height = param.optInt("height");
            originalEmoji = param.optBoolean("originalEmoji");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isOriginalEmoji() {
        return originalEmoji;
    }
}
