package com.galvonex.filemanager.util;

import java.util.Arrays;
import java.util.List;

/** File kinds by extension (lower case, no dot). */
public class FileTypeUtils {
    private static final List<String> IMAGE_EXTS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    public static boolean isImage(String ext) {
        // The match is exact: "JPG" or ".jpg" is not an image, and neither is null.
        return IMAGE_EXTS.contains(ext);
    }
}
