package com.melvenix.android.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TLEDU.yzj.R;

/** A tip bubble with an arrow on its top edge, shown under the view it points at. */
public class V10TipsPopWindow extends PopupWindow {
    public enum ShowType {
        SHOW_TITLE_ONLY
    }

    private final TextView titleView;
    private final View arrowView;

    public V10TipsPopWindow(Activity activity, ShowType showType) {
        // With no parent at inflate time, the bubble takes its size from its content, because both
        // dimensions are WRAP_CONTENT.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_v10_tips, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = getContentView().findViewById(R.id.tv_tips_title);
        arrowView = getContentView().findViewById(R.id.v_tips_arrow);
        // Touches outside the bubble are delivered to the popup, so tapping elsewhere can close
        // it.
        setOutsideTouchable(true);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** The arrow's distance (px) from the bubble's left edge. */
    public void setArrowOffset(int offset) {
        // The arrow's parent in pop_v10_tips must be a LinearLayout for this cast to hold. For
        // example, an offset of 40 puts the arrow's left side 40 px in from the bubble's left
        // edge.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        params.leftMargin = offset;
        arrowView.setLayoutParams(params);
    }
}
