/*
 * Decodes a picture file, turns it upright by its EXIF orientation and shrinks it so its longer
 * side is at most 1280 px, then writes it as a JPEG into the image cache and returns the new path.
 * processImage uses decodeFile for the pixels and readPictureDegree for the angle. scanFile stands
 * apart: it hands one path to the system media scanner.
 */
package com.melvenix.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;

import com.galvonex.utils.FileCacheUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.exception.AbsException;

import java.io.File;
import java.io.FileOutputStream;

/** Image files: media scan, EXIF rotation, and the upright, scaled JPEG a page gets. */
public class ImageHelper {
    /**
     * The cap in pixels on the longer side of processImage's output; smaller images are never
     * enlarged.
     */
    private static final int MAX_SIDE = 1280;

    public static void scanFile(String path, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(MelvenixApplication.getContext(), new String[]{path}, null, listener);
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Turns the EXIF orientation tag into a clockwise angle. A missing tag, any other orientation
     * value or any read failure gives 0, so callers never see an exception.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** Writes the image upright and at most MAX_SIDE px a side as a JPEG in the image cache; its path. */
    public static String processImage(String path, String appId) throws AbsException {
        Bitmap bitmap = decodeFile(path, null);
        if (bitmap == null) {
            throw new AbsException("not an image: " + path);
        }
        Matrix matrix = new Matrix();
        // Example: a 4000x3000 image gives 1280/4000 = 0.32, so the output is 1280x960; an 800x600
        // image gives min(1, 1.6) = 1 and keeps its size.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        // The rotation comes after the scale in the matrix. A 90 or 270 turn swaps the output's
        // width and height.
        matrix.postRotate(readPictureDegree(path));
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // nanoTime in the name keeps each output from overwriting an earlier one.
        File file = new File(FileCacheUtils.getImageCachePath(), "processed_" + System.nanoTime() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } catch (Exception e) {
            throw new AbsException(e);
        }
        return file.getAbsolutePath();
    }
}
