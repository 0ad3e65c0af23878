/*
 * Draws a translucent white full ring with a white arc on top, clockwise from the top, for
 * progress percent. Stroke width and bounds are worked out from the view's size on each draw.
 */
package com.galvonex.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring filled clockwise from the top to the given percent. */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int percent) {
        progress = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A tenth of the smaller side; e.g. 100x100 gives stroke 10 and oval (10,10,90,90), which
        // leaves a 5-pixel margin outside the stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x66FFFFFF);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.WHITE);
        // 360f comes first so the math is in float: 33 gives 118.8 degrees, not an
        // integer-truncated value.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
