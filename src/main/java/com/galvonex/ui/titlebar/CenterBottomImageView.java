package com.galvonex.ui.titlebar;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws the drawable scaled to cover the view, centred horizontally and pinned to the bottom. The
 * matrix is recomputed at each layout pass.
 */
public class CenterBottomImageView extends ImageView {

    private boolean laidOut;
    private Matrix mMatrix;

    public CenterBottomImageView(Context context) {
        super(context);
        setup();
    }

    public CenterBottomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CenterBottomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = super.setFrame(left, top, right, bottom);
        // Passes with the same frame re-apply the matrix too: a new drawable of another size asks
        // for a layout while the frame stays the same.
        laidOut = true;
        applyCenterBottom(right - left, bottom - top);
        return changed;
    }

    // Scales the drawable to cover the view, centered horizontally and aligned to the bottom
    private void applyCenterBottom(float availableWidth, float availableHeight) {
        if (!laidOut) return;
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        float drawableWidth = (float) drawable.getIntrinsicWidth();
        float drawableHeight = (float) drawable.getIntrinsicHeight();
        float scaleX = availableWidth / drawableWidth;
        float scaleY = availableHeight / drawableHeight;
        float scale = Math.max(scaleX, scaleY);

        Matrix matrix = mMatrix;
        matrix.setScale(scale, scale, 0, 0);

        // Example: a 100x50 view with a 200x200 drawable gives scale max(0.5, 0.25) = 0.5, so the
        // image is 100x100 and dx = 0.
        int dx = (int) ((availableWidth - (scale * drawableWidth)) * 0.5f + 0.5f);
        // With the same numbers, dy = (int)(50 - 100 + 1.5) = -48. The cast truncates toward zero,
        // and the overflow is pushed above the top edge.
        int dy = (int) (availableHeight - (scale * drawableHeight) + 1.5f);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private void setup() {
        laidOut = false;
        mMatrix = new Matrix();
        // MATRIX scale type is required, otherwise setImageMatrix has no effect.
        setScaleType(ScaleType.MATRIX);
    }

}
