/*
 * Hosts one of three title-bar layouts chosen by the integer type attribute and delegates nearly
 * all work to a TitleHolder built for that layout. Construction reads the type, inflates the
 * matching layout into this RelativeLayout, wraps it in a holder and hands the raw attributes to
 * that holder. The public setters and getters then forward to the holder's title, icon, arrow,
 * divider and toolbar views. The typed getters return the holder only when its type matches.
 * adjustHeight resizes the bar to include the status bar from API 23 on and swaps the background
 * image to suit.
 */
package com.galvonex.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galvonex.common.ui.res.R;
import com.galvonex.ui.titlebar.holder.FeatureFellowTitleHolder;
import com.galvonex.ui.titlebar.holder.HomeMainTitleHolder;
import com.galvonex.ui.titlebar.holder.NormalTitleHolder;
import com.galvonex.ui.titlebar.holder.TitleHolder;
import com.melvenix.android.ui.StatusBarHelper;

/**
 * 通用标题栏
 */
public class CommonTitleBar extends RelativeLayout {

    private Context mContext;
    private TitleHolder titleHolder;

    /**
     * Layout selector: 0 home main, 1 normal, 2 feature-fellow, defaulting to 1.
     */
    private int type = 1;


    public CommonTitleBar(Context context) {
        super(context);
        mContext = context;
        // Built from code, the bar always uses the normal layout and its holder gets null
        // attributes.
        resetType();
        initHolder(null);

    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Must precede initHolder, whose switch reads the type this sets.
        readType(context, attrs);
        initHolder(attrs);

    }

    private void resetType() {
        type = 1;
    }

    private void initHolder(AttributeSet attrs) {
        switch (type) {
            case 0:
                View homeMainTitle = LayoutInflater.from(mContext).inflate(R.layout.titlebar_homemain, this);
                titleHolder = new HomeMainTitleHolder(mContext, type, homeMainTitle);
                break;
            case 1:
                View normalTitle = LayoutInflater.from(mContext).inflate(R.layout.titlebar_normal, this);
                titleHolder = new NormalTitleHolder(mContext, type, normalTitle);
                break;
            case 2:
                View homeMainTitleFeatureFellow = LayoutInflater.from(mContext).inflate(R.layout.titlebar_homemain_feature_fellow, this);
                titleHolder = new FeatureFellowTitleHolder(mContext, type, homeMainTitleFeatureFellow);
                break;
            // Unknown types fall back to the normal layout and the holder is given type 1, so
            // getNormalTitleHolder still returns it.
            default:
                View defaultTitle = LayoutInflater.from(mContext).inflate(R.layout.titlebar_normal, this);
                titleHolder = new NormalTitleHolder(mContext, 1, defaultTitle);
                break;
        }
        // Runs after inflation so the holder can apply attributes to views already in the tree;
        // attrs is null from the one-argument constructor.
        titleHolder.initAttrs(attrs);// 将xml属性交给holder处理

    }


    private void readType(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        // A missing attribute yields 1, the normal layout.
        type = ta.getInteger(R.styleable.CommonTitleBar_type, 1);
        ta.recycle();

    }

    /**
     * Writes the new height into the given params and reapplies them to this view; null params are
     * ignored.
     */
    public void adjustHeight(ViewGroup.MarginLayoutParams layoutParams) {
        if (null == layoutParams) {
            return;
        }
        try {
            // Below API 23 the bar is only the title-bar height with the shorter background. From
            // 23 on, the status-bar height is added, for example 24 + 48 = 72px, and the taller
            // background is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                layoutParams.height =  TitlebarUtil.getTitleBarHeight(mContext);
                setLayoutParams(layoutParams);
                titleHolder.getBackgroundView().setImageResource(R.drawable.v10_titlebar_bg_112);

            } else {
                //M以上版本解决方案
                layoutParams.height = StatusBarHelper.getStatusBarHeight(mContext)+TitlebarUtil.getTitleBarHeight(mContext);
                setLayoutParams(layoutParams);

                titleHolder.getBackgroundView().setImageResource(R.drawable.v10_titlebar_bg_160);
            }

            //视图变化
            invalidate();
        } catch (Exception e) {
            // Any exception from measuring, layout or the background is printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * 开启动画
     */
    public void startArrowAnimation(Animation animation) {
        titleHolder.getArrowView().startAnimation(animation);
    }

    /**
     * 获取divider
     */
    public View getDivideLine() {
        return titleHolder.getDivideLine();
    }

    /**
     * Returns null unless the holder was built for type 0; the two other typed getters follow the
     * same rule for types 2 and 1.
     */
    public HomeMainTitleHolder getHomeMainTitleHolder() {
        if (titleHolder.getType() == 0)
        return (HomeMainTitleHolder) titleHolder;
        else  return null;

    }

    public FeatureFellowTitleHolder getHomeMainTitleHolderFeatureFellow() {
        if (titleHolder.getType() == 2)
        return (FeatureFellowTitleHolder) titleHolder;
        else  return null;

    }

    public NormalTitleHolder getNormalTitleHolder() {
        if (titleHolder.getType() == 1)
            return (NormalTitleHolder) titleHolder;
        else  return null;
    }

    /**
     * 获取title
     */
    public CharSequence getTitle() {
        // Falls back to an empty string when the holder has no title view.
        return getTitleView() != null ? getTitleView().getText() : "";
    }

    /**
     * 获取icon
     */
    public ImageView getTitleIcon() {
        return titleHolder.getTitleIcon();
    }

    public TextView getTitleView() {
        return titleHolder.getTitleView();
    }

    public Toolbar getToolbar() {
        return titleHolder.getToolbar();
    }

    /**
     * 设置arrow按钮的显示
     */
    public void setArrowVisibility(int visibility) {
        titleHolder.getArrowView().setVisibility(visibility);
    }

    /**
     * 设置title字体大小
     */
    public void setFixedTitleFontDp(int size) {
        if (getTitleView() != null) {
            // The size is in density-independent pixels rather than sp, so the system font scale
            // does not change it.
            getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    /**
     * 设置title
     */
    public void setTitle(int stringId) {
        if (getTitleView() != null) {
            getTitleView().setText(stringId);
        }
    }

    /**
     * 设置title
     */
    public void setTitle(String string) {
        if (getTitleView() != null) {
            // The string is wrapped in a 0.5dp stroke span, while the resource-id overload above
            // sets plain text without it.
            getTitleView().setText(StrokeSpan.createTitle(mContext, string));
        }
    }

    /**
     * 设置title的点击事件
     */
    public void setTitleClickListener(OnClickListener listener) {
        if (getTitleView() != null) {
            getTitleView().setOnClickListener(listener);
        }
    }

    /**
     * 设置title的Icon
     */
    public void setTitleIcon(Bitmap bitmap) {
        if (getTitleIcon() != null) {
            getTitleIcon().setImageBitmap(bitmap);
        }
    }

    /**
     * 设置title的Icon点击事件
     */
    public void setTitleIconClickListener(OnClickListener listener) {
        if (getTitleIcon() != null) {
            getTitleIcon().setOnClickListener(listener);
        }
    }
}
