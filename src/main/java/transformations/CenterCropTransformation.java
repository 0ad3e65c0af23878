/*
 * Centre-crops the picture to the fixed width and height given at construction, using a bitmap
 * from Glide's pool. The id carries the size, so each size is cached separately.
 */
package transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/** Scales and centre-crops the picture to exactly width × height, whatever size Glide asks for. */
public class CenterCropTransformation extends BitmapTransformation {
    private final int width;
    private final int height;

    public CenterCropTransformation(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Bitmap.getConfig can return null, so ARGB_8888 is used in that case.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        return TransformationUtils.centerCrop(pool.get(width, height, config), toTransform, width, height);
    }

    @Override
    public String getId() {
        return "transformations.CenterCropTransformation(" + width + "x" + height + ")";
    }
}
