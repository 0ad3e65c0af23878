package com.galvonex.contact.contactTab.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.TLEDU.yzj.R;
import com.melvenix.android.data.prefs.AppEnvConfig;
import com.melvenix.android.ui.StatusBarHelper;
import com.melvenix.android.ui.SwipeBackActivity;

public class ContactV10Activity extends SwipeBackActivity {


    /**
     * On API 23+, the fullscreen layout flag is added to the existing flags so content draws under
     * the status bar. The status bar is then made transparent.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        StatusBarHelper.setStatusBarColor(this, R.color.transparent, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact);
        setupStatusBar();
        // The personal-space fragment is used in personal space mode. Committing with state loss
        // avoids an exception if state was already saved. A recreated screen has its fragment back.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.act_contact_fl,
                AppEnvConfig.isPersonalSpaceMode() ? new XTPersonalSpaceColleagueFragment() : new XTColleagueFragment()).commitAllowingStateLoss();
    }
}
