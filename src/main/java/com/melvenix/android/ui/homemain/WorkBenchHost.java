package com.melvenix.android.ui.homemain;

import android.view.View;

/** The screen that hosts the workbench tab: its float view shows while the workbench is hidden. */
public interface WorkBenchHost {
    /**
     * The view that the host places above its tabs.
     */
    View getFloatView();

    void onWorkBenchHidden();

    void onWorkBenchShown();
}
