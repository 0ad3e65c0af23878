package com.melvenix.android.ui;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the app's activities. */
public class MelveNixFragmentActivity extends AppCompatActivity {
}
