package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.view.View;

/** The "me" panel of the home screen's drawer: its setting entry is the last of the rows. */
public class MeView extends AbstractMeView {

    public MeView(Activity activity) {
        super(activity);
    }

    @Override
    protected void onInitViews(View rootView) {
        // The setting entry is the only row added here.
        addSettingEntry();
    }
}
