package com.melvenix.android.ui.fragment;

/** A tab's fragment that reacts when its already selected tab is tapped again. */
public interface TabReselectable {
    /**
     * The home screen calls this only when this fragment is already showing and its tab is tapped
     * again.
     */
    void onTabReselected();
}
