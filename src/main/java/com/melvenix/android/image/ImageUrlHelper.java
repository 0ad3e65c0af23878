package com.melvenix.android.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Avatar URLs and snapshots of views. */
public class ImageUrlHelper {
    /** The avatar's 180 px thumbnail. */
    public static String getAvatarUrl(String photoUrl) {
        // Adds spec=180 to the URL. A null or empty URL passes through unchanged.
        return ImageLoader.getThumbUrl(photoUrl, 180);
    }

    /** The avatar at full size: the stored photo URL itself. */
    public static String getOriginalAvatarUrl(String photoUrl) {
        return photoUrl;
    }

    /** The view drawn into a bitmap; a view not laid out yet is measured at its own size first. */
    public static Bitmap getViewBitmap(View view) {
        // A view that hasn't been laid out is laid out at the size it wants. It still has to
        // measure above 0 on both sides, because createBitmap throws on a zero size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
