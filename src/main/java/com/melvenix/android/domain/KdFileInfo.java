/*
 * Holds a server file's id, name, extension, length and upload date, all fixed at construction,
 * plus an encrypted flag that starts false and can be set later.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

/** A file stored on the server. */
public class KdFileInfo implements Serializable {
    private final String fileId;
    private final String fileName;
    private final String ext;
    private final long fileLength;
    private final String uploadDate;
    /**
     * Not set by the constructor, so it stays false until setEncrypted is called.
     */
    private boolean encrypted;

    /**
     * The length arrives as an int and is widened into the long field, so this constructor can
     * only pass sizes up to Integer.MAX_VALUE.
     */
    public KdFileInfo(String fileId, String fileName, String ext, int length, String uploadDate) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.ext = ext;
        this.fileLength = length;
        this.uploadDate = uploadDate;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getExt() {
        return ext;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
