/*
 * Wraps ViewPager with two switches. With scroll off, touches are neither intercepted nor
 * consumed. With smooth off, the one-argument setCurrentItem jumps to the page without animating.
 */
package com.galvonex.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping and page animation can be turned off. */
public class NoScrollViewPager extends ViewPager {
    private boolean scroll = true;
    private boolean smooth = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setSmooth(boolean smooth) {
        this.smooth = smooth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when scroll is off lets the touch fall through instead of paging.
        return scroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this overload follows smooth; the two-argument setCurrentItem still animates as its
        // caller asks.
        super.setCurrentItem(item, smooth);
    }
}
