package com.galvonex.face.manager;

import com.galvonex.face.data.SignWaterMark;

import java.io.Serializable;

/** Options of FaceRecognizeActivity, sent to it as an Intent extra. */
public class FaceRecognizeConfig implements Serializable {
    /**
     * When this is null, the screen sets no watermark text.
     */
    public SignWaterMark waterMark;
    /** Milliseconds the screen waits for a match before it reports failure. */
    public long verifyTimeout = 30000;
}
