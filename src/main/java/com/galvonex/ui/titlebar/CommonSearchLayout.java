/*
 * Builds a search header by inflating a shared layout into this LinearLayout, then reading the
 * YzjCommonSearchLayout attributes for hint, text, text size and mode. The hint and text go to
 * both the static text view and the edit field, so whichever one is shown already carries them.
 * Mode 0 shows only the static text view. Mode 1 shows the edit field plus a right-hand text that
 * finishes the hosting Activity. A text watcher on the edit field and the clear button keep each
 * other in step: typing shows the button, and clicking it empties the field, which hides it again.
 */
package com.galvonex.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvonex.common.ui.res.R;

/**
 * 点击搜索搜索组件
 * 可以设置提示、文字和字体大小
 */

public class CommonSearchLayout extends LinearLayout {
    private EditText editText;
    private TextView rightText;
    private TextView textView;
    private ImageView clearButton;
    private Context mContext;
    /**
     * Read from the searchMode attribute: 0 shows the static text, 1 the editable field, and any
     * other value leaves the inflated visibilities untouched.
     */
    private int searchMode = 0;
    /**
     * Stays null when the view is built from code, so obtainStyledAttributes then yields only
     * theme values or the defaults below.
     */
    private AttributeSet attrs;

    public CommonSearchLayout(Context context) {
        super(context);
        // A null context returns before inflation, leaving every view field null.
        if (context == null) {
            return;
        }
        mContext = context;
        initView();
    }

    public CommonSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context == null) {
            return;
        }
        if (attrs != null) {
            this.attrs = attrs;
        }
        mContext = context;
        initView();
    }

    private void setupListeners() {

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Checks the field's whole current text, not just the changed range, so the clear
                // button is visible exactly when the field is non-empty.
                if (!editText.getText().toString().isEmpty()) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires the watcher above, which hides this button.
                editText.setText("");
            }
        });
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.common_search_static_header, this);
        rightText = findViewById(R.id.yzj_search_rightText);
        editText = findViewById(R.id.yzj_search_editext);
        clearButton = findViewById(R.id.yzj_search_clear);
        textView = findViewById(R.id.txtSearchedit);
        // Runs after the findViewById calls, since the attribute values are pushed straight into
        // the inflated views.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.YzjCommonSearchLayout);
        if (null != typedArray) {
            searchMode = typedArray.getInt(R.styleable.YzjCommonSearchLayout_searchMode, 0);
            if (null != typedArray.getString(R.styleable.YzjCommonSearchLayout_searchHint)) {
                editText.setHint(typedArray.getString(R.styleable.YzjCommonSearchLayout_searchHint));
                textView.setHint(typedArray.getString(R.styleable.YzjCommonSearchLayout_searchHint));
            }
            if (null != typedArray.getString(R.styleable.YzjCommonSearchLayout_searchText)) {
                editText.setText(typedArray.getString(R.styleable.YzjCommonSearchLayout_searchText));
                textView.setText(typedArray.getString(R.styleable.YzjCommonSearchLayout_searchText));
            }
            // The 14sp fallback is converted to pixels, e.g. 28px at a scaled density of 2.
            // getDimension also returns pixels, so both calls below set the size in PX units.
            float defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.YzjCommonSearchLayout_searchTextSize, defaultSize));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(R.styleable.YzjCommonSearchLayout_searchTextSize, defaultSize));
            typedArray.recycle();
        }
        if (searchMode == 0) {
            rightText.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
        } else if (searchMode == 1) {
            textView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            // The click casts the context to Activity, so mode 1 assumes the view was inflated
            // with an Activity context.
            rightText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) mContext).finish();
                }
            });
        }

        // Registered last, so the searchText set above does not pass through the watcher, and the
        // clear button keeps its inflated visibility until the next edit.
        setupListeners();
    }
}
