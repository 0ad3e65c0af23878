package com.dornemex.eas.eclite.ui;

import android.os.Bundle;

import com.TLEDU.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;

/** The public accounts to subscribe to: its content is not in the app's files, so it shows its title only. */
public class PublicSubscriptionActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_titled_screen);
        initActionBar(this);
        // Titled here in onCreate, not in initTitleBar; the screen has nothing else to show.
        titleBar.setTopTitle(R.string.subscribe);
    }
}
