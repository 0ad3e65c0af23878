package com.galvonex.im.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** A picture inside a message's text: the file it shows and its type (0 placeholder, 1 loaded). */
public class RichImageSpan extends ImageSpan {
    private final String fileId;
    private final int type;

    /**
     * fileId and type are fixed for each span, so turning a placeholder into a loaded picture
     * takes a new span.
     */
    public RichImageSpan(Drawable drawable, String fileId, int type) {
        super(drawable);
        this.fileId = fileId;
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public int getType() {
        return type;
    }
}
