/*
 * Shows a place as latitude, longitude and address, and hands it back on confirm. createIntent
 * packs the start place and a full-map flag, and onCreate reads the start or falls back to the
 * current place. The formatted text shows a null address as an empty string, and the title bar's
 * confirm button returns the same object through setResult.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.ui.SwipeBackActivity;
import com.standin.location.LocationStandIn;

/**
 * Picks a place: starts at the given place, or at the current one when none is given; confirm
 * returns it as "location".
 */
public class SelectLocationActivityV2 extends SwipeBackActivity {
    private YZJLocation location;

    public static Intent createIntent(Activity activity, YZJLocation start, boolean isFullMap) {
        Intent intent = new Intent(activity, SelectLocationActivityV2.class);
        intent.putExtra("start", start);
        intent.putExtra("isFullMap", isFullMap);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_act_location);
        location = (YZJLocation) getIntent().getSerializableExtra("start");
        // With no start extra, the place comes from getCurrentLocation instead.
        if (location == null) {
            location = LocationStandIn.getCurrentLocation();
        }
        initActionBar(this);
        ((TextView) findViewById(R.id.tv_location)).setText(getString(R.string.web_location_format,
                location.getLatitude(), location.getLongitude(), location.getAddress() == null ? "" : location.getAddress()));
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.web_select_location);
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(v -> {
            // Returns the location set in onCreate; nothing in this class changes it afterwards,
            // so confirm hands back the start or current place.
            setResult(RESULT_OK, new Intent().putExtra("location", location));
            finish();
        });
    }
}
