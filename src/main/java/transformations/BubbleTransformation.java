/*
 * Draws the source through a bubble-shaped path onto a new bitmap of the source's own size,
 * ignoring outWidth and outHeight. The shape is a rounded rectangle narrowed by half the radius on
 * the tail side, with a triangular tail filling that gap near the top.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Cuts the picture to a chat bubble: a rounded rectangle with its tail near the top on the left
 * (position 0) or the right (1); 2 = rounded corners only. Outside the bubble is transparent.
 */
public class BubbleTransformation extends BitmapTransformation {
    private final int radius;
    private final int position;

    public BubbleTransformation(Context context, int radius, int position) {
        super(context);
        this.radius = radius;
        this.position = position;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int w = source.getWidth();
        int h = source.getHeight();
        // Reuses a pooled bitmap of that size when there is one; otherwise a new one is made.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Clears a reused bitmap so that no old pixels remain outside the path.
        result.eraseColor(0);
        // Example: radius 20 and position 0 give a tail of 10, a body from x 10 to w, and a tail
        // from (10,20) to (0,30) to (10,40).
        float tail = position == 2 ? 0 : radius / 2f;
        float left = position == 0 ? tail : 0;
        float right = position == 1 ? w - tail : w;
        Path path = new Path();
        path.addRoundRect(new RectF(left, 0, right, h), radius, radius, Path.Direction.CW);
        if (position == 0) {
            path.moveTo(left, radius);
            path.lineTo(0, radius * 1.5f);
            path.lineTo(left, radius * 2);
            path.close();
        } else if (position == 1) {
            path.moveTo(right, radius);
            path.lineTo(w, radius * 1.5f);
            path.lineTo(right, radius * 2);
            path.close();
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP draws the source pixels at their own coordinates, and the path only cuts them out.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public String getId() {
        // The id includes radius and position, so each variant gets its own cache key.
        return "transformations.BubbleTransformation(" + radius + "," + position + ")";
    }
}
