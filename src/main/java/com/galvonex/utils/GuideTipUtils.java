package com.galvonex.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melvenix.android.data.prefs.GlobalPrefs;

/** One-time guide tips shown in a popup below a view. */
public class GuideTipUtils {
    /**
     * Shows the tip layout below the anchor once per install; a tap on closeViewId closes it. An
     * anchor not yet in a window shows nothing (and the tip stays due).
     */
    public static void showTip(int layoutRes, int closeViewId, View anchor) {
        // The flag is keyed by the layout's entry name, so one layout shown under different
        // anchors shares a single flag.
        String key = "guide_tip_shown_" + anchor.getResources().getResourceEntryName(layoutRes);
        // A popup needs the anchor's window. Returning before the flag is written leaves the tip
        // to show on a later call.
        if (GlobalPrefs.getStore().getBooleanValue(key) || anchor.getWindowToken() == null) {
            return;
        }
        View content = LayoutInflater.from(anchor.getContext()).inflate(layoutRes, null);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        content.findViewById(closeViewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.showAsDropDown(anchor);
        // The flag is written as soon as the tip shows, so it never shows again, even if close is
        // never tapped.
        GlobalPrefs.getStore().putBooleanValue(key, true);
    }
}
