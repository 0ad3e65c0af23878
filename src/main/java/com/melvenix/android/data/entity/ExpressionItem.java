package com.melvenix.android.data.entity;

/** One sticker of a sticker set: its file id and its path under the set's base URI. */
public class ExpressionItem {
    /**
     * No constructor or setter fills these, so they stay null unless set by reflection, such as
     * JSON parsing.
     */
    private String fileId;
    private String uriPath;

    public String getFileId() {
        return fileId;
    }

    public String getUriPath() {
        return uriPath;
    }
}
