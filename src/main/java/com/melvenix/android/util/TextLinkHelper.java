package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melvenix.android.ui.view.ClickableTextSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Clickable links in text views, and small text-view and activity checks. */
public class TextLinkHelper {
    /** The kinds of links found by default: web addresses, phone numbers and e-mail addresses. */
    public static int defaultLinkTypes = Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES;

    /**
     * Optional '+', then a digit, 5 to 18 digits or dashes, and a final digit: 7 to 20 characters,
     * for example "555-1234".
     */
    private static final Pattern PHONE = Pattern.compile("\\+?\\d[\\d-]{5,18}\\d");

    /** Makes the first occurrence of linkText a link to the callback. */
    public static void setLinkText(Activity activity, TextView textView, SpannableString text, String linkText,
                                   ClickableTextSpan.ClickCallback callback, int colorRes) {
        // Only the first occurrence becomes a link; if linkText is absent, the text is still set,
        // without a link.
        int start = text.toString().indexOf(linkText);
        if (start >= 0) {
            // No underline; the callback receives linkText itself.
            text.setSpan(new ClickableTextSpan(linkText, ContextCompat.getColor(activity, colorRes), callback, false),
                    start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without a link movement method the spans never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Makes the e-mail addresses, web addresses and phone numbers of the text (those of
     * linkTypes) and, with detectAt, each "@name" links to their callbacks; the spans the text
     * already has stay. A tap on the text outside any link goes to the content callback.
     */
    public static void setLinkText(Activity activity, TextView textView, SpannableString text,
                                   ClickableTextSpan.ClickCallback atCallback, int linkTypes,
                                   ClickableTextSpan.ClickCallback contentCallback, int colorRes, boolean detectAt,
                                   ClickableTextSpan.ClickCallback phoneCallback,
                                   ClickableTextSpan.ClickCallback emailCallback,
                                   ClickableTextSpan.ClickCallback urlCallback) {
        int color = ContextCompat.getColor(activity, colorRes);
        // The order sets priority. A span from an earlier kind blocks any later match that
        // overlaps it, so an e-mail's domain does not also become a web link, and digits inside a
        // URL do not become a phone link.
        if ((linkTypes & Linkify.EMAIL_ADDRESSES) != 0) {
            addLinks(text, Patterns.EMAIL_ADDRESS, color, emailCallback);
        }
        if ((linkTypes & Linkify.WEB_URLS) != 0) {
            addLinks(text, Patterns.WEB_URL, color, urlCallback);
        }
        if ((linkTypes & Linkify.PHONE_NUMBERS) != 0) {
            addLinks(text, PHONE, color, phoneCallback);
        }
        if (detectAt) {
            // "@name" runs last, so it never overrides the links above.
            addLinks(text, AtPatterns.AT_PERSON_PATTERN, color, atCallback);
        }
        textView.setText(text);
        // Replaces any earlier movement method; with a null contentCallback it acts like
        // LinkMovementMethod.
        textView.setMovementMethod(new ContentClickMovement(contentCallback));
    }

    /** Each match not already covered by a link becomes one; its text is the callback's parameter. */
    private static void addLinks(SpannableString text, Pattern pattern, int color,
                                 ClickableTextSpan.ClickCallback callback) {
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            // getSpans returns every clickable span overlapping the match, including spans the
            // text had before, so existing links are kept.
            if (text.getSpans(m.start(), m.end(), ClickableSpan.class).length == 0) {
                // m.group() is the matched text, which the callback receives on a tap.
                text.setSpan(new ClickableTextSpan(m.group(), color, callback, false),
                        m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /** True for an Activity that is finishing or destroyed; false for any other context. */
    public static boolean isActivityDestroyed(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        // isDestroyed requires API level 17 or newer.
        return activity.isFinishing() || activity.isDestroyed();
    }

    /** Sets the drawable before the text; 0 removes it. */
    public static void setStartDrawable(TextView textView, int resId) {
        // Relative order is start, top, end, bottom; the other three are kept.
        Drawable[] drawables = textView.getCompoundDrawablesRelative();
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable(textView, resId), drawables[1], drawables[2], drawables[3]);
    }

    /** Sets the drawable after the text; 0 removes it. */
    public static void setEndDrawable(TextView textView, int resId) {
        Drawable[] drawables = textView.getCompoundDrawablesRelative();
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawable(textView, resId), drawables[3]);
    }

    private static Drawable drawable(TextView textView, int resId) {
        // 0 is never a valid resource id, so it stands for no drawable.
        return resId == 0 ? null : ContextCompat.getDrawable(textView.getContext(), resId);
    }

    /** Links as LinkMovementMethod; a short tap on no link goes to the content callback. */
    private static class ContentClickMovement extends LinkMovementMethod {
        private final ClickableTextSpan.ClickCallback contentCallback;

        ContentClickMovement(ClickableTextSpan.ClickCallback contentCallback) {
            this.contentCallback = contentCallback;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            // Only a release before the long-press timeout counts as a tap on the text.
            if (event.getAction() == MotionEvent.ACTION_UP && contentCallback != null
                    && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                Layout layout = widget.getLayout();
                // Converts the touch point to text coordinates: subtract the padding, add the
                // scroll.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                // Any clickable span at that offset leaves the tap to link handling.
                if (buffer.getSpans(offset, offset, ClickableSpan.class).length == 0) {
                    // The content callback receives null, since the tap is on no particular text.
                    contentCallback.onClick(null);
                    // Consumed, so the base class never sees this release.
                    return true;
                }
            }
            // Presses, moves, long presses and taps on links go through normal link handling.
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
