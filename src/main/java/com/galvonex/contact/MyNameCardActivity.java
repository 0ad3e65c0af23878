/*
 * Fills the card's text fields from the signed-in user's record. It shows the QR code image only
 * when the launching intent carries the QR code flag as true.
 */
package com.galvonex.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.ui.SwipeBackActivity;

/** The signed-in user's card; opened from the QR code entry it also shows the QR code. */
public class MyNameCardActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_name_card);
        initActionBar(this);
        Me me = Me.get();
        ((TextView) findViewById(R.id.tv_name)).setText(me.name);
        ((TextView) findViewById(R.id.tv_job)).setText(me.jobTitle);
        ((TextView) findViewById(R.id.tv_department)).setText(me.department);
        ((TextView) findViewById(R.id.tv_company)).setText(me.getCurrentCompanyName());
        ((TextView) findViewById(R.id.tv_phone)).setText(me.defaultPhone);
        // A missing extra reads as false, so a plain launch hides the QR code image.
        boolean fromQrCode = getIntent().getBooleanExtra("intent_is_from_person_qrcode", false);
        findViewById(R.id.iv_qrcode).setVisibility(fromQrCode ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.my_name_card);
        // The card screen has no use for the title bar's right button, so it is hidden.
        titleBar.setRightBtnStatus(View.GONE);
    }
}
