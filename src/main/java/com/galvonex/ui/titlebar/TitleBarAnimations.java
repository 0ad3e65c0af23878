package com.galvonex.ui.titlebar;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/** Turns of a title bar's arrow: down to up when its list opens, back when it closes. */
public class TitleBarAnimations {
    public static Animation arrowExpandAnimation() {
        return rotate(0, 180);
    }

    public static Animation arrowCollapseAnimation() {
        return rotate(180, 0);
    }

    private static Animation rotate(float from, float to) {
        // The arrow turns about its own center. The turn takes 200 ms, and fill after keeps the
        // end angle so the arrow does not snap back.
        RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        animation.setFillAfter(true);
        return animation;
    }
}
