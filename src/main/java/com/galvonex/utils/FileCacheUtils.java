package com.galvonex.utils;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;

/** Folders under the app's cache dir, made when asked for. */
public class FileCacheUtils {
    public static String getImageCachePath() {
        return dir("image").getAbsolutePath();
    }

    /** Ends with "/": callers append a file name. */
    public static String getVideoCacheDir() {
        // For example, the path is .../cache/video/ followed by the file name.
        return dir("video").getAbsolutePath() + "/";
    }

    private static File dir(String name) {
        File dir = new File(MelvenixApplication.getContext().getCacheDir(), name);
        // The mkdirs result is not checked: it is false when the folder already exists, and the
        // path is returned either way.
        dir.mkdirs();
        return dir;
    }
}
