package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * The status bar of a screen: its height, its colour, dark or light text, and content drawn
 * behind it. The static calls apply at once; an instance gathers settings and applies them.
 */
public class StatusBarHelper {
    /** Type of a plain coloured bar with the content below it; any other type draws behind it. */
    public static final int TYPE_COLOR = 1;

    private int type = TYPE_COLOR;
    private int color;
    private boolean lightMode;

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimen by name and gives 0 when the platform has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Lets the content draw behind the status bar. */
    public static void setFullScreenBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The flags are ORed in, so the others are kept. LAYOUT_STABLE holds the insets steady
        // while the bars show and hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setStatusBarColor(Activity activity, int colorRes, boolean darkText) {
        applyColor(activity, ContextCompat.getColor(activity, colorRes), darkText);
    }

    private static void applyColor(Activity activity, int color, boolean darkText) {
        Window window = activity.getWindow();
        // A translucent status bar ignores setStatusBarColor, and the bar colour is drawn only
        // with DRAWS_SYSTEM_BAR_BACKGROUNDS. That is why the one flag is cleared and the other
        // added first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Dark status bar text exists only from API 23. Below that, the text stays light whatever
        // darkText says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setStatusBarType(int type) {
        this.type = type;
    }

    public void setStatusBarColor(int color) {
        this.color = color;
    }

    /** Light mode: a light bar with dark text. */
    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
    }

    public void apply(Activity activity) {
        if (type != TYPE_COLOR) {
            setFullScreenBar(activity);
        }
        // color here is an ARGB value, not a resource as in the static form. It is 0 (transparent)
        // unless set.
        applyColor(activity, color, lightMode);
    }
}
