package com.galvonex.face.manager;

import java.io.Serializable;

/** Options of FaceEnrollActivity, sent to it as an Intent extra. */
public class FaceEnrollConfig implements Serializable {
    /** Shows the guide page before the capture. */
    public boolean showGuide;
}
