package com.dornemex.eas.eclite.model;

import android.os.Bundle;

import java.util.List;

/**
 * A message on its way out: its destination (publicId, groupId or toUserId), the client msgId,
 * its content and param, and for a file or video the local paths to upload.
 */
public class SendMessageItem implements Cloneable {
    public String publicId;
    public String groupId;
    public String toUserId;
    public String sendTime;
    public String param;
    public String msgId;
    public String localPath;
    public String content;
    public boolean isVideo;
    public boolean traceless;
    /**
     * Only 4 and 8 are compared, by isNeedUpload; a video is flagged by isVideo, not by this type.
     */
    public int msgType;
    public int msgLen;
    /** A video's files, preview first; a clone shares this list. */
    public List<String> filePath;
    private Bundle bundle = new Bundle();

    /** Images (4), files (8) and videos go through the file upload first. */
    public boolean isNeedUpload() {
        return msgType == 4 || msgType == 8 || isVideo;
    }

    /** Extras of the picker (media file, compression choice); never null. */
    public Bundle getBundle() {
        return bundle;
    }

    /** A shallow copy: the file list and the bundle are shared. */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable. It is rethrown unchecked so
            // callers of clone need no try.
            throw new AssertionError(e);
        }
    }
}
