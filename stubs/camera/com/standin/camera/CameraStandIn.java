/*
 * Stand-in for the device camera (face capture): every capture is the same fixed image, a small
 * plain grey picture written as a JPEG into the cache folder.
 */
package com.standin.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraStandIn {
    /** Takes a "photo" and gives the path of its file. */
    public static String capture(Context context) {
        File file = new File(context.getCacheDir(), "face_capture_" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }
}
