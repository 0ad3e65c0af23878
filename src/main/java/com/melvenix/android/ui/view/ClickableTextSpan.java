/*
 * Holds the text, colour, callback and underline flag given at construction; the framework calls
 * updateDrawState to paint the span and onClick when a movement method routes a tap to it.
 */
package com.melvenix.android.ui.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A coloured span of text that hands its parameter to a callback when tapped. */
public class ClickableTextSpan extends ClickableSpan {
    private final String param;
    private final int color;
    private final ClickCallback callback;
    private final boolean underline;

    public ClickableTextSpan(String param, int color, ClickCallback callback, boolean underline) {
        this.param = param;
        this.color = color;
        this.callback = callback;
        this.underline = underline;
    }

    @Override
    public void onClick(View widget) {
        // A null callback makes taps on the span do nothing.
        if (callback != null) {
            callback.onClick(param);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link look: the given colour, underlined only when asked.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }

    public interface ClickCallback {
        void onClick(String param);
    }
}
