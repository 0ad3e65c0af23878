package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.TLEDU.yzj.R;

/**
 * A small mark over the top-right corner of a target view. The target is put in a frame at its
 * place in its parent (which must be a ViewGroup), and the mark over it; it starts hidden.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        // The target must already sit in a ViewGroup parent.
        ViewGroup parent = (ViewGroup) target.getParent();
        // The index and layout params are read before the removal, so the frame takes the target's
        // exact slot and size.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, params);
        // The target fills the frame, so the frame keeps the target's old size.
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target so it draws above it.
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setBackgroundResource(R.drawable.badge_bg);
        setTextColor(0xFFFFFFFF);
        setTextSize(10);
        // Hidden until show is called.
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
