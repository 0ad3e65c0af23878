package com.galvonex.face.data;

import java.io.Serializable;

/** The check-in watermark shown over the face capture (it travels in the recognize config). */
public class SignWaterMark implements Serializable {
    /**
     * A null text still replaces the view's text, leaving it empty.
     */
    public String text;

    public SignWaterMark() {
    }

    public SignWaterMark(String text) {
        this.text = text;
    }
}
