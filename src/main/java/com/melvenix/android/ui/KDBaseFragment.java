package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/** Base of the app's fragments: keeps the activity it is attached to. */
public class KDBaseFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity context. The field is set again on every attach.
        mActivity = (Activity) context;
    }
}
