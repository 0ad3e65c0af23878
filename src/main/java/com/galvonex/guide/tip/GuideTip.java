package com.galvonex.guide.tip;

import android.app.Activity;

/**
 * Shows the guide tip waiting for a screen. No part of the app queues one, so there is never one
 * to show.
 */
public class GuideTip {
    private GuideTip() {
    }

    public static GuideTip with(Activity activity) {
        // The activity is not kept, and every call returns a fresh tip.
        return new GuideTip();
    }

    public void show() {
    }
}
