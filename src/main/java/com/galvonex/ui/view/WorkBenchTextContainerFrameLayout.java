package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The frame of the workbench greeting, over the page: the touches its children leave go to the
 * listener (which hands them to the page), with the vertical drag as a share of its height.
 */
public class WorkBenchTextContainerFrameLayout extends FrameLayout {
    public interface Listener {
        void onTouchEvent(MotionEvent event);

        void onDragStart();

        void onDragOffset(float offsetPercent);

        void onDragEnd();
    }

    private Listener listener;
    private float downY;

    public WorkBenchTextContainerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the default handling applies and no drag is reported.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        // The raw event reaches the listener before the drag callbacks.
        listener.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                listener.onDragStart();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive means downward: on a height of 400, a 100 px drag down gives 0.25.
                // max(1, ...) avoids dividing by 0 before layout.
                listener.onDragOffset((event.getY() - downY) / Math.max(1, getHeight()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onDragEnd();
                break;
        }
        // Claiming every event keeps the rest of the gesture coming here.
        return true;
    }
}
