package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/** A greeting's share card: its lines, background image and share type (the page's JSON keys). */
public class TopTextShareData {
    /**
     * Field names must match the page's JSON keys, because Gson maps fields by name.
     */
    public String[] text;
    public String imageUrl;
    public String shareType;
}
