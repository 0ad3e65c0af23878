package com.galvonex.utils;

import android.net.Uri;

import java.io.File;

/** Uris of local files. */
public class UriUtils {
    public static Uri fromFile(File file) {
        // Gives a file: scheme Uri of the path.
        return Uri.fromFile(file);
    }
}
