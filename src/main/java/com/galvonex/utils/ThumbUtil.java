/*
 * Shrinks a bitmap so its longer side is at most 150 px, then encodes it as JPEG at falling
 * quality until the bytes fit in 32 KB.
 */
package com.galvonex.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ThumbUtil {
    private static final int MAX_SIDE = 150;
    private static final int MAX_BYTES = 32 * 1024;

    /** A JPEG thumbnail of at most 150 px a side and 32 KB, as share targets take it; null for null. */
    public static byte[] createThumbData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // 600x300 gives 150/600 = 0.25, so 150x75; a 100x80 image gives min(1, 1.5) = 1 and is not
        // enlarged.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Each side stays at least 1 px: 3000x4 scales to 150x0.2, whose height would round to 0.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        byte[] data;
        int quality = 90;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            data = out.toByteArray();
            quality -= 10;
        } while (data.length > MAX_BYTES && quality > 0);
        return data;
    }
}
