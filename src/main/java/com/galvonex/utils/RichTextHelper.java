package com.galvonex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.TLEDU.yzj.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Emoji codes ("[smile]") shown as their images inside text. */
public class RichTextHelper {
    /** Emoji code → drawable id. */
    public static final Map<String, Integer> emojiResMap = new LinkedHashMap<>();

    static {
        // The map is a LinkedHashMap, so iteration follows this put order.
        emojiResMap.put("[smile]", R.drawable.emoji_smile);
        emojiResMap.put("[laugh]", R.drawable.emoji_laugh);
        emojiResMap.put("[sad]", R.drawable.emoji_sad);
        emojiResMap.put("[love]", R.drawable.emoji_love);
        emojiResMap.put("[like]", R.drawable.emoji_like);
        emojiResMap.put("[ok]", R.drawable.emoji_ok);
    }

    /**
     * Matches "[", one or more characters that are not brackets, then "]". In "[[smile]", only
     * "[smile]" matches. "[]" does not match.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * The text with each known emoji code covered by its image. The characters stay as they are,
     * so offsets into the text (mark blocks) still hold. Null gives "".
     */
    public static SpannableString toSpannable(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // This is 20 dp in pixels, e.g. 60 px at density 3.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        // Matching on the spannable itself keeps the match offsets equal to the span offsets.
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            Integer resId = emojiResMap.get(matcher.group());
            // An unknown code stays as plain text.
            if (resId != null) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                drawable.setBounds(0, 0, size, size);
                // With exclusive-exclusive, text typed at either edge is not drawn under the
                // image.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
