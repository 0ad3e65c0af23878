package com.galvonex.ui.titlebar;

import android.content.Context;
import android.util.TypedValue;

/** Sizes of the title bar. */
public class TitlebarUtil {
    /** The title bar's height (without the status bar): 50dp in px. */
    public static int getTitleBarHeight(Context context) {
        // For example, at density 2.0 this is 100 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
    }

    /** The system navigation bar's height in px; 0 where the system has none. */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the resource does not exist.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
