package com.galvonex.im;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A marked range of a message's text: an @-mention ("at", data = the person's id or "all"), a
 * link or an image (data = its file id, w/h = its size). Blocks sort by start.
 */
public class MarkBlock implements Comparable<MarkBlock>, Serializable {
    private int start;
    private int length;
    private String type;
    private String data;
    private int w;
    private int h;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getW() {
        return w;
    }

    public void setWidth(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setHeight(int h) {
        this.h = h;
    }

    /** The keys MarkBlockHelper.fromJsonArray reads. */
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            // A null type or data leaves its key out, because org.json removes a key that is put
            // with null.
            obj.put("type", type);
            obj.put("data", data);
            obj.put("start", start);
            obj.put("length", length);
            obj.put("w", w);
            obj.put("h", h);
        } catch (JSONException e) {
            // On failure, the object returned holds only the keys put so far.
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public int compareTo(MarkBlock o) {
        // Blocks are ordered by start only. Two blocks at the same start compare equal even when
        // their other fields differ, so a sorted set keeps just one of them.
        return Integer.compare(start, o.start);
    }

    @Override
    public String toString() {
        return "MarkBlock{" + type + ", " + data + ", start=" + start + ", length=" + length + "}";
    }
}
