/*
 * Stand-in for FlycoRoundView (com.flyco.roundview), which Maven Central does not serve: the
 * TextView the app inflates from XML; its rounded look comes from the background the layout gives.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Ignores the rv_* attributes, unlike FlycoRoundView, which builds its rounded background from
 * them.
 */
public class RoundTextView extends TextView {
    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
