package com.dornemex.xuntong.lightapp.runtime.sa.utils;

/** Parts of a file path. */
public class PathUtils {
    /** The last segment ("a/b/c.mp4" gives "c.mp4"); "" for null or a path ending in "/". */
    public static String getName(String path) {
        if (path == null) {
            return "";
        }
        // With no slash, lastIndexOf gives -1, so the whole path is returned.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
