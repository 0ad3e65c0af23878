package com.galvonex.meeting.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A round phone button (its drawableTop) with its label under it. */
public class PhoneIconView extends TextView {
    public PhoneIconView(Context context) {
        this(context, null);
    }

    public PhoneIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
