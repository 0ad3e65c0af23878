/*
 * Wraps the inflated title-bar layout: after inflation it finds the title text and the right
 * button by id, and its setters change only those two views.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TLEDU.yzj.R;

/** The title bar of the app's screens (layout common_titlebar): back button, title, right button. */
public class TitleBar extends RelativeLayout {
    private TextView titleView;
    private TextView rightBtn;

    /**
     * Only the XML-inflation constructor exists, so the bar is made from a layout, not in code.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views are found only here, so every setter needs onFinishInflate to have run first;
        // before that they throw NullPointerException.
        titleView = findViewById(R.id.tv_title);
        rightBtn = findViewById(R.id.btn_right);
    }

    public void setTopTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
    }

    public void setRightBtnStatus(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    public void setRightBtnText(String text) {
        rightBtn.setText(text);
    }

    public void setRightBtnText(int resId) {
        rightBtn.setText(resId);
    }

    public void setTopRightClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }
}
