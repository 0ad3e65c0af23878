package com.galvonex.utils;

import android.os.SystemClock;
import android.view.View;

/** Click listeners that ignore a repeat click on the same view within 500 ms. */
public class ClickUtils {
    private static final long INTERVAL = 500;

    public static void setOnClick(View view, final Runnable action) {
        view.setOnClickListener(new View.OnClickListener() {
            // Each listener keeps its own time. Starting at -500 lets the first click through even
            // when elapsedRealtime is below 500, e.g. 100 - (-500) = 600.
            private long last = -INTERVAL;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (now - last >= INTERVAL) {
                    // Only accepted clicks reset the timer, so ignored clicks do not lengthen the
                    // wait.
                    last = now;
                    action.run();
                }
            }
        });
    }
}
