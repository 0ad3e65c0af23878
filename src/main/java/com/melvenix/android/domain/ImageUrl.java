package com.melvenix.android.domain;

import java.io.Serializable;

/** A picked image: its source, the path of the image to show, and how far to rotate it. */
public class ImageUrl implements Serializable {
    /**
     * Fixed at construction. thumbUrl is null and rotateDegree is 0 until they are set.
     */
    private final String url;
    private String thumbUrl;
    /**
     * A rotation in degrees; 0 means the image is shown as it is.
     */
    private int rotateDegree;

    public ImageUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
