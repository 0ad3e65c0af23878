/*
 * Thickens text by drawing each glyph with both a fill and a stroke whose width is given in dp and
 * converted to whole pixels at draw time. The static helpers wrap a string in a SpannableString
 * carrying one such span over its full length, with createTitle fixing the width at 0.5dp.
 */
package com.galvonex.ui.titlebar;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.util.TypedValue;

public class StrokeSpan extends CharacterStyle {

    private Context context;
    /**
     * In dp, converted on every updateDrawState call using the stored context's display metrics.
     */
    private float strokeWidth;
    
    /**
     * 这里的strokeWidth是dp单位的float值
     * 
     * @param context
     * @param strokeWidth
     */
    public StrokeSpan(Context context, float strokeWidth) {
        this.context = context;
        this.strokeWidth = strokeWidth;
    }
    
    /**
     * 使用该方法，将一个带描边的style应用到string上
     * 
     * @param context
     * @param text
     * @param strokeWidth
     * @return 返回一个包含描边信息的SpannableString对象
     * 
     * 建议使用createTitle方法，因为createTitle方法将描边框线设置成了0.5度
     */
    public static SpannableString createStyledText(Context context, String text, float strokeWidth) {
        // A null context or null text yields an empty spannable rather than failing.
        if (null == context || null == text) {
            return new SpannableString("");
        }
        SpannableString ss = new SpannableString(text);
        StrokeSpan strokeSpan = new StrokeSpan(context, strokeWidth);
        // INCLUSIVE_EXCLUSIVE means text inserted at the start gains the stroke, while text
        // appended at the end does not.
        ss.setSpan(strokeSpan,
                0, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 给标题进行稍微描边一点的处理,如果只是想加粗，请直接使用 {@link TextView#setTypeface(Typeface)}函数
     *
     * @param context
     * @param text 要处理的string字符串
     * @return 处理后的Title
     */
    public static SpannableString createTitle(Context context, String text) {
        return createStyledText(context, text, 0.5f);
    }

    /**
     * 将dp转换成px
     */
    public int dpToPx(Context context, float dip) {
        // The cast truncates, so 0.5dp gives 1px at density 2 but 0px at density 1, and 0.75dp at
        // density 1.5 gives 1px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // FILL_AND_STROKE draws the outline on top of the normal fill, so each glyph grows by the
        // stroke width.
        ds.setStyle(Paint.Style.FILL_AND_STROKE);// 描边+填充
        ds.setStrokeWidth(dpToPx(context, strokeWidth));// 设置描边线条的宽度值
    }
}
