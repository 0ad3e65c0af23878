/*
 * Builds a two-text row from XML. The constructor inflates the layout into itself, wraps the two
 * text views in a SingleHolder and sets them from the styled attributes. Code changes the row
 * afterwards only through the holder that getSingleHolder returns.
 */
package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TLEDU.yzj.R;

/**
 * A settings row: its title on the left, its value on the right (attributes cli_title and
 * cli_rightText). A disabled row takes no clicks.
 */
public class CommonListItem extends LinearLayout {
    private final SingleHolder holder;

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot true puts the inflated children directly under this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.common_list_item, this, true);
        holder = new SingleHolder(findViewById(R.id.tv_cli_title), findViewById(R.id.tv_cli_right));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonListItem);
        // getString gives null for an attribute not set in XML, and the TextView then shows empty
        // text.
        holder.setTitleText(a.getString(R.styleable.CommonListItem_cli_title));
        holder.setRightText(a.getString(R.styleable.CommonListItem_cli_rightText));
        // The TypedArray goes back to the pool here, after both values are read, since reading it
        // after recycle is not allowed.
        a.recycle();
    }

    public SingleHolder getSingleHolder() {
        return holder;
    }

    /** The title and value views of the row. */
    public static class SingleHolder {
        private final TextView titleView;
        private final TextView rightView;

        SingleHolder(TextView titleView, TextView rightView) {
            this.titleView = titleView;
            this.rightView = rightView;
        }

        public TextView getRightTextView() {
            return rightView;
        }

        public void setRightText(String text) {
            rightView.setText(text);
        }

        /** Never null. */
        public String getRightText() {
            return rightView.getText().toString();
        }

        public void setTitleText(String text) {
            titleView.setText(text);
        }

        public void setRightTextResId(int resId) {
            rightView.setText(resId);
        }

        public void setRightTextColor(int color) {
            rightView.setTextColor(color);
        }
    }
}
