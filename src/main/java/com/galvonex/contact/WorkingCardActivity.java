package com.galvonex.contact;

import android.os.Bundle;

import com.TLEDU.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;

/** The working card screen: its content is not in the app's files, so it shows its title only. */
public class WorkingCardActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a shared layout with a title bar. The title is the only thing set here.
        setContentView(R.layout.act_titled_screen);
        initActionBar(this);
        titleBar.setTopTitle(R.string.working_card);
    }
}
