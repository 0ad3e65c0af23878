/*
 * Draws a translucent white ring with a white arc on top, clockwise from the top. progress keeps
 * the target set last, and shown keeps the value actually drawn. setProgerss either jumps both at
 * once or starts a ValueAnimator that moves shown frame by frame and redraws.
 */
package com.galvonex.camera.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring around the centre filled to the progress (0-100). */
public class MsLoadingCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private float shown;

    public MsLoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** Sets the progress; animated, the ring moves there from the previous value. */
    public void setProgerss(int percent, boolean animate) {
        // The animation starts from the previous target, not from shown, so a call made
        // mid-animation starts from where the last call was headed.
        int from = progress;
        progress = percent;
        if (!animate) {
            shown = percent;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(from, percent);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        // Shrinking the square by one stroke width leaves half a stroke on each side, and the
        // centred stroke fills it; e.g. 100x80 at density 2 gives stroke 8, size 72 and oval
        // (14,4,86,76).
        float size = Math.min(getWidth(), getHeight()) - inset;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setColor(0x66FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.WHITE);
        // Starts at -90 degrees, the top; the sweep is shown·3.6 degrees, so 25 gives 90.
        canvas.drawArc(oval, -90, shown * 360 / 100, false, paint);
    }
}
