package com.melvenix.android.util;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;

/** Folders of the app's own files. */
public class PathConfig {
    /** Generated images; a file name is appended to it. */
    public static String IMAGE_CACHE_PATH = MelvenixApplication.getContext().getFilesDir() + File.separator + "image" + File.separator;
}
