package com.melvenix.android.dailog;

import android.app.DatePickerDialog;
import android.content.Context;

/** The app's date picker: starts at the given date (month zero-based); OK hands the picked date on. */
public class CustomDatePickerDialog extends DatePickerDialog {
    /**
     * month is zero-based: year 2020, month 0, day 15 opens on 15 January 2020.
     */
    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
    }
}
