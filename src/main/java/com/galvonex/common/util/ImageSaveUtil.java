package com.galvonex.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveUtil {
    /** Writes the bitmap to the path (folders made as needed), then recycles it when asked; false when nothing was written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        // path must have a parent folder, because getParentFile is used directly.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100; PNG ignores it.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Recycled even when the write fails, so the caller must not use the bitmap
            // afterwards.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}
