/*
 * A text view that shows every touch to a gesture detector to notice double taps, then still hands
 * the touch to the normal text view handling.
 */
package com.galvonex.im.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/** A message text view that also reports a double tap; taps on links and long presses work as usual. */
public class YZJTextView extends AppCompatTextView {
    private OnDoubleClickCallback doubleClickCallback;
    private final GestureDetector detector;

    public YZJTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickCallback != null) {
                    doubleClickCallback.onDoubleClick(YZJTextView.this);
                }
                // Reports the double tap as consumed only when a callback is set.
                return doubleClickCallback != null;
            }
        });
    }

    public void setDoubleClickCallBack(OnDoubleClickCallback callback) {
        doubleClickCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored, so link taps, long presses and selection still get
        // every event, including both taps of a double tap.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public interface OnDoubleClickCallback {
        void onDoubleClick(View v);
    }
}
