package com.galvonex.mediapicker.bean;

import java.io.Serializable;

/** A file the media picker handed back. */
public class BMediaFile implements Serializable {
    private final String path;

    public BMediaFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
