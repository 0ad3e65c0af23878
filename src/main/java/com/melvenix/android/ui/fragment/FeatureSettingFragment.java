package com.melvenix.android.ui.fragment;

import android.os.Bundle;

import com.TLEDU.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;

/** The settings screen (an Activity despite its name): its content is not in the app's files, so it shows its title only. */
public class FeatureSettingFragment extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_titled_screen);
        // This screen does not override initTitleBar. Its title is set directly, once the action
        // bar is set up.
        initActionBar(this);
        titleBar.setTopTitle(R.string.fag_myself_ll_setting_left_text);
    }
}
