/*
 * Stand-in for a span helper library that no served artifact has: builds a TextView's text with
 * coloured ranges, with only the calls the app makes.
 */
package com.spanhelper.core;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Text for a TextView with coloured ranges; build sets it. */
public class SpanTextBuilder {
    private final TextView textView;
    private final SpannableString text;

    private SpanTextBuilder(TextView textView, String text) {
        this.textView = textView;
        this.text = new SpannableString(text);
    }

    public static SpanTextBuilder with(TextView textView, String text) {
        return new SpanTextBuilder(textView, text);
    }

    /** Colours text[start, end) with the colour resource. */
    public SpanTextBuilder foregroundColor(int colorRes, int start, int end) {
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), colorRes)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public void build() {
        textView.setText(text);
    }
}
