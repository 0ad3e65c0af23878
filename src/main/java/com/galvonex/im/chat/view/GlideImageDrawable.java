/*
 * Wraps a Glide drawable so it can serve where a plain Drawable is needed, passing bounds,
 * drawing, alpha, colour filter and opacity straight to it. It registers itself as the wrapped
 * drawable's callback, so an animated picture's redraw requests and frame timers pass up through
 * this drawable to whatever holds it, such as a span's view.
 */
package com.galvonex.im.chat.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * A Glide picture as a plain Drawable (for a span): drawn in this drawable's bounds; an animated
 * one (GIF) is started and its frame changes invalidate this drawable.
 */
public class GlideImageDrawable extends Drawable implements Drawable.Callback {
    private final GlideDrawable drawable;

    public GlideImageDrawable(GlideDrawable drawable) {
        this.drawable = drawable;
        // Without this callback the wrapped drawable's frame changes would reach nothing, and a
        // GIF would stay on its first frame.
        drawable.setCallback(this);
        if (drawable.isAnimated()) {
            drawable.setLoopCount(GlideDrawable.LOOP_FOREVER);
            drawable.start();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        drawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
