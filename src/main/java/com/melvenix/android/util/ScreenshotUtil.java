package com.melvenix.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/** Pictures of the screen. */
public class ScreenshotUtil {
    /** The activity's window as drawn now; null while it has no size. */
    public static Bitmap capture(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Before the first layout the size is 0, and createBitmap would throw.
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view hierarchy on the calling thread.
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A dimmed copy, to lie under a card shown above the screen; null for null. */
    public static Bitmap createBackground(Bitmap screenshot) {
        if (screenshot == null) {
            return null;
        }
        // A mutable copy, so the screenshot itself is not dimmed.
        Bitmap background = screenshot.copy(Bitmap.Config.ARGB_8888, true);
        // Alpha 0x99 is 60% black over the picture.
        new Canvas(background).drawColor(Color.argb(0x99, 0, 0, 0));
        return background;
    }
}
