package com.galvonex.im.chat.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.melvenix.android.util.AtPatterns;

import java.util.regex.Matcher;

/** Text helpers of the message rows. */
public class MsgTextUtils {
    /** Colours each "@name" of src in out (out holds src's text at the same offsets). */
    public static void highlightMentions(Context context, SpannableStringBuilder out, SpannableString src, int colorRes, Object extra) {
        // The matches are found in src, but the spans go on out, so both must hold the same text
        // at the same offsets or the colour lands on the wrong characters.
        Matcher m = AtPatterns.AT_PERSON_PATTERN.matcher(src);
        while (m.find()) {
            // A new span is made for each match, because setting one span object again only moves
            // it and would leave just the last mention coloured.
            out.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The content as text to copy (emoji codes stay as their codes); null gives "". */
    public static String getPlainText(String content) {
        return content == null ? "" : content;
    }
}
