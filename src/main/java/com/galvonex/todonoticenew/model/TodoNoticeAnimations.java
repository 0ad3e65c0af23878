/*
 * Static helpers that start one-shot view animations on a given View, each attaching the caller's
 * listener only when it is non-null so the caller can react when the animation ends. Two scale a
 * view in or out around its centre, one combines shrinking, fading and an upward slide and holds
 * the end state, and one collapses the view's layout height to zero and then hides it.
 */
package com.galvonex.todonoticenew.model;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * 待办通知动画效果库
 */
public class TodoNoticeAnimations {

    /**
     * 放大
     */
    public static void scaleIn(View view, Animation.AnimationListener listener) {
        // Scales both axes from 0 to full size, pivoting at half the view's own width and height
        // so it grows from the centre.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1f, 0.0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(150);
        animation.setInterpolator(new AccelerateInterpolator());
        // Asks for a new layout pass before the animation starts on the view.
        view.requestLayout();
        view.startAnimation(animation);
    }

    public static void scaleOut(View view, Animation.AnimationListener listener) {
        // Mirror of scaleIn: full size down to 0 around the centre, over 200 ms instead of 150 ms.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(animation);
    }

    /**
     * 淡出滑动
     */
    public static void fadeOutSlide(View view, Animation.AnimationListener listener) {
        // Passing true makes the children share the set's interpolator, so the accelerate
        // interpolator set below applies to all three animations.
        AnimationSet animationSet = new AnimationSet(true);
        if (listener != null) {
            animationSet.setAnimationListener(listener);
        }

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.4f, 1.0f, 0.4f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);

        // Only the Y target moves: -0.6 of the view's own height, so a 100 px tall view ends 60 px
        // higher while it shrinks to 40% and fades out.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.6f);

        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setInterpolator(new AccelerateInterpolator());
        // Duration set on the set is pushed to every child, so scale, fade and slide run together
        // over 300 ms.
        animationSet.setDuration(300);

        // Keeps the faded, shrunk end state after the animation; without it the view would jump
        // back to full size and opacity once it finishes.
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        // Start is delayed 300 ms, so the view disappears about 600 ms after the call.
        animationSet.setStartOffset(300);

        view.startAnimation(animationSet);
    }

    /**
     * 收缩
     */
    public static void collapse(final View view, Animation.AnimationListener listener) {
        // Reads the height from the last measure pass, so the view must already be measured; an
        // unmeasured view gives 0 and nothing visibly shrinks.
        final int initialHeight = view.getMeasuredHeight();

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden with GONE rather than left at height 0; its
                // layout params keep the last shrunken height, so showing it again needs that
                // height set back.
                if (interpolatedTime == 1f) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    // Height drops linearly with interpolated time, e.g. initialHeight 200 at time
                    // 0.25 gives 200 - 50 = 150.
                    lp.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework this animation changes the view's bounds, since it resizes
                // the layout instead of only transforming drawing.
                return true;
            }
        };
        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        anim.setDuration(150);
        anim.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(anim);
    }

}
