package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    /** Hides the soft keyboard of the focused view; without a focused view nothing happens. */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view's token picks the window; flag 0 hides the keyboard however it was
        // opened.
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
