package com.galvonex.im.chat.adapter.delegate;

import android.view.MotionEvent;
import android.view.View;

import com.galvonex.im.chat.entity.TracelessMsgEntity;

/** Listeners of the traceless (burn after reading) row. */
public class TracelessListeners {
    public interface TracelessTouchListener {
        /** True when the touch is consumed. */
        boolean onTracelessTouch(View v, MotionEvent event, TracelessMsgEntity entity);
    }
}
