/*
 * Shows the app centre's screen, a title bar with its right button hidden, and starts it through
 * Companion.start.
 */
package com.galvonex.newappcenter.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TLEDU.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;

/** The app centre: a titled screen. */
public class AppCenterActivity extends SwipeBackActivity {
    /**
     * Gives Java callers a static entry point, AppCenterActivity.Companion.start(activity).
     */
    public static final Companion Companion = new Companion();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_titlebar);
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.workbench_app_center);
        // The title bar's right button is hidden on this screen.
        titleBar.setRightBtnStatus(View.GONE);
    }

    public static class Companion {
        public void start(Activity activity) {
            activity.startActivity(new Intent(activity, AppCenterActivity.class));
        }
    }
}
