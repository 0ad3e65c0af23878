package com.galvonex.ui.activity;

import com.melvenix.android.ui.activity.MyFileActivity;

/** The file picker shown when the "my file" setting is off: the same list of the user's files. */
public class KdFileMainActivity extends MyFileActivity {
}
