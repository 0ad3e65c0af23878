/*
 * Stand-in for recyclerview-flexibledivider (com.yqritc:recyclerview-flexibledivider), which Maven
 * Central does not serve: the horizontal divider under the items of a vertical list, with only
 * the builder calls the app makes.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves size px under each item, painted in color and inset by the left and right margins. */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final int marginLeft;
    private final int marginRight;
    private final Paint paint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
        paint.setColor(builder.color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the gap and a painted divider beneath it, the last one included; the
        // real library leaves the last item without a divider unless showLastDivider() is called
        // on its builder.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft() + marginLeft, child.getBottom(), child.getRight() - marginRight,
                    child.getBottom() + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color;
        private int size;
        private int marginLeft;
        private int marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder marginResId(int leftId, int rightId) {
            marginLeft = context.getResources().getDimensionPixelSize(leftId);
            marginRight = context.getResources().getDimensionPixelSize(rightId);
            return this;
        }

        public Builder colorResId(int colorId) {
            color = ContextCompat.getColor(context, colorId);
            return this;
        }

        public Builder sizeResId(int sizeId) {
            size = context.getResources().getDimensionPixelSize(sizeId);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
