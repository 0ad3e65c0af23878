/*
 * Shows the account and security screen, where one list item carries the account's phone number
 * from the app's stored config. start() opens it from any activity.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.TLEDU.yzj.R;
import com.galvonex.ui.common.CommonListItem;
import com.melvenix.android.data.prefs.AppEnvConfig;
import com.melvenix.android.ui.SwipeBackActivity;

/** Account and security: shows the account's phone. */
public class AccountAndSafeActivity extends SwipeBackActivity {
    /**
     * Starts the screen with no extras, since it reads everything it shows from AppEnvConfig.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountAndSafeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the phone item is looked up, or findViewById finds
        // nothing. The phone is read once here, so a change made while the screen stays open is
        // not shown.
        setContentView(R.layout.act_account_and_safe);
        ((CommonListItem) findViewById(R.id.layout_account_phone)).getSingleHolder()
                .setRightText(AppEnvConfig.getAccountPhone());
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.profile_account_safe);
    }
}
