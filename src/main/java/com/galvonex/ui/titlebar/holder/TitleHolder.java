package com.galvonex.ui.titlebar.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvonex.common.ui.res.R;

/**
 * The views of one kind of title bar, found under the bar by id. Every bar has a background,
 * a toolbar, an arrow and a divider; the title and the title icon are null where a layout has
 * none.
 */
public abstract class TitleHolder {
    private final int type;
    private final ImageView backgroundView;
    private final View arrowView;
    private final View divideLine;
    private final ImageView titleIcon;
    private final TextView titleView;
    private final Toolbar toolbar;

    /**
     * findViewById gives null for an id the layout lacks, and the getters pass that null on.
     * context is not read here.
     */
    public TitleHolder(Context context, int type, View root) {
        this.type = type;
        backgroundView = root.findViewById(R.id.iv_titlebar_bg);
        arrowView = root.findViewById(R.id.iv_titlebar_arrow);
        divideLine = root.findViewById(R.id.v_titlebar_divider);
        titleIcon = root.findViewById(R.id.iv_titlebar_title_icon);
        titleView = root.findViewById(R.id.tv_titlebar_title);
        toolbar = root.findViewById(R.id.tb_titlebar);
    }

    public int getType() {
        return type;
    }

    /** The bar's XML attributes beyond its type; the bars read none. */
    public void initAttrs(AttributeSet attrs) {
    }

    public ImageView getBackgroundView() {
        return backgroundView;
    }

    public View getArrowView() {
        return arrowView;
    }

    public View getDivideLine() {
        return divideLine;
    }

    public ImageView getTitleIcon() {
        return titleIcon;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
