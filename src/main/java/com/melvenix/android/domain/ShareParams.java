package com.melvenix.android.domain;

import android.graphics.Bitmap;

/** What is handed to a share target: the picture with its thumbnail, or a text. */
public class ShareParams {
    /**
     * Plain public fields with no checks. Anything left unset is null or 0.
     */
    public Bitmap bitmap;
    public byte[] thumbData;
    /** Ties the share target's result broadcast to this share (SharedUtil.createTransaction). */
    public String transaction;
    public int shareType;
    public String shareContent;
}
