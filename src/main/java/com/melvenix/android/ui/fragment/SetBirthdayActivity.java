/*
 * Picks a birthday on a DatePicker and a lunar-calendar flag on a checkbox, both seeded from the
 * intent extras. Save returns them under the same extra names. The date goes out in the same
 * unpadded "year-month-day" form it is read in.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;

import com.TLEDU.yzj.R;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.Calendar;

/**
 * Picks a birthday, starting at extra_birthday ("yyyy-M-d"; today when none), and whether it is
 * kept by the lunar calendar (extra_islunar). Saving returns both; the date is always the
 * Gregorian one.
 */
public class SetBirthdayActivity extends SwipeBackActivity {
    private DatePicker datePicker;
    private CheckBox lunarBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_birthday);
        datePicker = findViewById(R.id.dp_birthday);
        lunarBox = findViewById(R.id.cb_lunar);
        // Starts at the current date, which stays when the extra is missing or does not split into
        // three parts.
        Calendar calendar = Calendar.getInstance();
        String birthday = getIntent().getStringExtra("extra_birthday");
        String[] parts = birthday == null ? new String[0] : birthday.split("-");
        if (parts.length == 3) {
            // Calendar months count from 0, so "1990-3-7" becomes set(1990, 2, 7). A part that is
            // not a number makes parseInt throw.
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The lunar flag defaults to false when the extra is missing.
        lunarBox.setChecked(getIntent().getBooleanExtra("extra_islunar", false));
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.profile_birthday);
        titleBar.setRightBtnText(R.string.profile_save);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The month goes back up by one and no part is zero-padded, so 7 March 1990 is
                // returned as "1990-3-7".
                data.putExtra("extra_birthday", datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
                        + datePicker.getDayOfMonth());
                data.putExtra("extra_islunar", lunarBox.isChecked());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
