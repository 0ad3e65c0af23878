package com.galvonex.mediapicker.bean;

/** A video the media picker handed back. */
public class VideoFile extends BMediaFile {
    public VideoFile(String path) {
        super(path);
    }
}
