package com.galvonex.common.util;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.net.URLConnection;

/** Media files on the device. */
public class MediaFileUtils {
    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** Whether the file's name is of a video type. */
    public static boolean isVideoFile(String path) {
        // Judged by the extension only; the content is not read.
        String type = path == null ? null : URLConnection.guessContentTypeFromName(path);
        return type != null && type.startsWith("video/");
    }

    /** Bytes; 0 when missing. */
    public static long getFileSize(String path) {
        // File.length is also 0 for a missing file.
        return path == null ? 0 : new File(path).length();
    }

    /** The video's length in seconds; 0 when it can't be read. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // The metadata is in milliseconds and is truncated: 2999 gives 2. A missing value
            // makes parseLong throw, which is caught here.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // release runs on every path.
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
