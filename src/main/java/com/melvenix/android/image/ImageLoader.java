package com.melvenix.android.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;

/**
 * Loads images by URL into views through Glide. A null or empty URL loads nothing: the view shows
 * the placeholder (or, for the forms without one, keeps what it shows).
 */
public class ImageLoader {

    /** Told the loaded image's size and the view's. */
    public interface ImageLoadListener {
        void onImageSize(int imageWidth, int imageHeight, int targetWidth, int targetHeight);
    }

    /** The URL asking the server for a thumbnail of the given size; null or "" stays as it is. */
    public static String getThumbUrl(String url, int size) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // The size is added as one more query parameter: "a.jpg" with 180 gives "a.jpg?spec=180",
        // and "a.jpg?x=1" gives "a.jpg?x=1&spec=180".
        return url + (url.contains("?") ? "&" : "?") + "spec=" + size;
    }

    public static void display(Context context, String url, ImageView view) {
        displayWithPlaceholder(context, url, view, 0);
    }

    /**
     * circle crops the image to a circle; photoKey, when set, tells versions of a photo under one
     * URL apart. The last three are size hints that Glide does not need (it sizes to the view).
     */
    public static void display(Context context, String url, ImageView view, int placeholder, boolean circle,
                               String photoKey, int sizeHint1, int sizeHint2, int sizeHint3) {
        BitmapRequestBuilder<String, Bitmap> request = request(context, url, placeholder);
        if (circle) {
            request.transform(new Effect(context, true, false, 0, null, 0));
        }
        if (!TextUtils.isEmpty(photoKey)) {
            // The same URL with a new photoKey gets a new cache key, so it loads again instead of
            // showing the old cached photo.
            request.signature(new StringSignature(photoKey));
        }
        request.into(view);
    }

    public static void displayWithPlaceholder(Context context, String url, ImageView view, int placeholder) {
        request(context, url, placeholder).into(view);
    }

    public static void loadAvatar(Activity activity, String url, ImageView view, int placeholder, boolean circle) {
        display(activity, url, view, placeholder, circle, null, 0, 0, 0);
    }

    /** The image with the label written on a band along its bottom, in text of labelSizeDp. */
    public static void loadWithLabel(Activity activity, int labelSizeDp, String url, ImageView view, int placeholder,
                                     String label) {
        // Converts dp to px: 12 dp on a density-3 screen is 36 px text.
        float sizePx = labelSizeDp * activity.getResources().getDisplayMetrics().density;
        request(activity, url, placeholder).transform(new Effect(activity, false, false, 0, label, sizePx)).into(view);
    }

    /** Keeps what the view shows until the image is in, then tells the listener the sizes. */
    public static void loadImage(Context context, String url, final ImageView view, boolean circle,
                                 final ImageLoadListener listener) {
        BitmapRequestBuilder<String, Bitmap> request = request(context, url, 0);
        if (circle) {
            request.transform(new Effect(context, true, false, 0, null, 0));
        }
        // KeepingTarget shows no placeholder and never clears the view, so the old picture stays
        // until the new bitmap lands.
        request.into(new KeepingTarget(view) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                super.onResourceReady(bitmap, animation);
                // These are the view's sizes as laid out now, and they are 0 if no layout has
                // happened yet.
                listener.onImageSize(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
            }
        });
    }

    /** The placeholder at once, then the image; the listener follows the load on the main thread. */
    public static void loadImage(Context context, final String url, final ImageView view, int placeholder,
                                 final com.attosoft.imagechoose.compat.ImageLoadListener listener) {
        request(context, url, placeholder).into(new BitmapImageViewTarget(view) {
            @Override
            public void onLoadStarted(Drawable placeholderDrawable) {
                // super runs first, so the view already shows the placeholder when the listener
                // hears of the start.
                super.onLoadStarted(placeholderDrawable);
                listener.onLoadStarted(url, view);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                listener.onLoadFailed(url, view);
            }

            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                super.onResourceReady(bitmap, animation);
                listener.onLoadComplete(url, view, bitmap);
            }
        });
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private static BitmapRequestBuilder<String, Bitmap> request(Context context, String url, int placeholder) {
        // An empty string becomes null, which Glide takes as a failed load with no request made,
        // and the placeholder is shown.
        return Glide.with(context).load(TextUtils.isEmpty(url) ? null : url).asBitmap().placeholder(placeholder);
    }

    /** One load, set up step by step; a null URL or a failed load leaves the view as it is. */
    public static class Builder {
        private final Context context;
        private boolean circle;
        private boolean blur;
        private int overlayColorRes;
        private String url;

        Builder(Context context) {
            this.context = context;
        }

        public Builder circle() {
            circle = true;
            return this;
        }

        /** Blurred, in Java. */
        public Builder blur() {
            blur = true;
            return this;
        }

        /** A colour laid over the image. */
        public Builder overlayColor(int colorRes) {
            overlayColorRes = colorRes;
            return this;
        }

        public Builder load(String url) {
            this.url = url;
            return this;
        }

        public void into(ImageView view) {
            // The colour resource is resolved to an ARGB value here. 0 means no overlay, and
            // Effect then skips drawColor.
            int overlay = overlayColorRes == 0 ? 0 : ContextCompat.getColor(context, overlayColorRes);
            // Effect is applied even when no option is set, and in that case it returns a mutable
            // copy.
            request(context, url, 0).transform(new Effect(context, circle, blur, overlay, null, 0))
                    .into(new KeepingTarget(view));
        }
    }

    /** Leaves what the view shows while the image loads, when it fails and when a new load replaces it. */
    private static class KeepingTarget extends BitmapImageViewTarget {
        KeepingTarget(ImageView view) {
            super(view);
        }

        /**
         * These overrides are empty on purpose: the base class would set the placeholder drawable
         * here and so wipe the picture currently shown.
         */
        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
        }
    }

    /** Blur, colour overlay, circle crop and label, in that order, each when asked for. */
    private static class Effect extends BitmapTransformation {
        private final boolean circle;
        private final boolean blur;
        private final int overlayColor;
        private final String label;
        private final float labelSizePx;

        Effect(Context context, boolean circle, boolean blur, int overlayColor, String label, float labelSizePx) {
            super(context);
            this.circle = circle;
            this.blur = blur;
            this.overlayColor = overlayColor;
            this.label = label;
            this.labelSizePx = labelSizePx;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Drawing always goes onto a copy or onto the new blurred bitmap, never onto source
            // itself.
            Bitmap bitmap = blur ? blur(source) : source.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            // The overlay goes on after the blur and before the circle crop, so it gets clipped to
            // the circle as well.
            if (overlayColor != 0) {
                canvas.drawColor(overlayColor);
            }
            if (circle) {
                // This crops to the top-left square, because the shader is anchored at 0,0. On a
                // 300x200 image the circle covers x 0..200.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
                bitmap = round;
                // Everything drawn after this lands on the round bitmap, whose corners are
                // transparent.
                canvas = new Canvas(bitmap);
            }
            if (!TextUtils.isEmpty(label)) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The band is 1.6 text heights, so 36 px text gives a 57.6 px band along the
                // bottom.
                float band = labelSizePx * 1.6f;
                // An alpha of 0x99 is 153/255, about 60% black.
                paint.setColor(0x99000000);
                canvas.drawRect(0, bitmap.getHeight() - band, bitmap.getWidth(), bitmap.getHeight(), paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(labelSizePx);
                paint.setTextAlign(Paint.Align.CENTER);
                // The baseline sits (band - size)/2 above the bottom edge and is raised by half
                // the descent, which roughly centres the text in the band.
                canvas.drawText(label, bitmap.getWidth() / 2f, bitmap.getHeight() - (band - labelSizePx) / 2f - paint.descent() / 2, paint);
            }
            return bitmap;
        }

        /** A box blur over a quarter-size copy (the view scales it back up). */
        private static Bitmap blur(Bitmap source) {
            // Working at quarter size cuts the blur work sixteenfold. The max(1, ...) keeps an
            // image under 4 px at least 1 px on each side.
            int w = Math.max(1, source.getWidth() / 4);
            int h = Math.max(1, source.getHeight() / 4);
            Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
            int[] pixels = new int[w * h];
            int[] turned = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            // The same row pass runs twice. The first writes the result transposed, so the second
            // blurs the original columns and turns the image back.
            blurRowsTurned(pixels, turned, w, h, 3);
            blurRowsTurned(turned, pixels, h, w, 3);
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            out.setPixels(pixels, 0, w, 0, 0, w, h);
            return out;
        }

        /** Averages each pixel with its row neighbours within r and writes the result turned (x,y → y,x). */
        private static void blurRowsTurned(int[] in, int[] out, int w, int h, int r) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int alpha = 0, red = 0, green = 0, blue = 0, n = 0;
                    // The window is clipped at the row ends and n counts only real pixels: at x 0
                    // with r 3 it averages 4 pixels, and in the middle of a row it averages 7.
                    for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++, n++) {
                        int c = in[y * w + k];
                        // The unsigned shift keeps an alpha of 0xff from coming out negative.
                        alpha += c >>> 24;
                        red += (c >> 16) & 0xff;
                        green += (c >> 8) & 0xff;
                        blue += c & 0xff;
                    }
                    // Each channel average stays within 0..255, so the shifted channels never
                    // overlap.
                    out[x * h + y] = (alpha / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
                }
            }
        }

        @Override
        public String getId() {
            // Glide caches results by this id, so every field that changes the output must appear
            // in it.
            return "ImageLoader.Effect:" + circle + blur + overlayColor + label + labelSizePx;
        }
    }
}
