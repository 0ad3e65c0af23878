/*
 * Collects the bar's settings through chained setters, then builds it in show. show inflates the
 * bar into the android.R.id.content frame of the anchor's window and pins it to the bottom. A
 * timer or the action removes it. Each show adds a new bar, with no queue or replacement of one
 * already showing.
 */
package com.galvonex.common.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvonex.module.todo.R;

/**
 * A bar with a message and an action at the bottom of the anchor's screen, shown for a while
 * (duration 0: long, -1: short, -2: until its action is tapped). Tapping the action runs it and
 * hides the bar.
 */
public class SnackbarUtils {
    private final View anchor;
    /**
     * Defaults to 0, so a bar whose duration was never set stays for 2750 ms.
     */
    private int duration;
    /**
     * A null colour keeps the one from the common_snackbar layout.
     */
    private Integer backgroundColor;
    private CharSequence message;
    private Integer messageColor;
    private CharSequence actionText;
    private int actionColor;
    private View.OnClickListener action;

    private SnackbarUtils(View anchor) {
        this.anchor = anchor;
    }

    public static SnackbarUtils with(View anchor) {
        return new SnackbarUtils(anchor);
    }

    public SnackbarUtils setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SnackbarUtils setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public SnackbarUtils setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public SnackbarUtils setMessageColor(int color) {
        this.messageColor = color;
        return this;
    }

    public SnackbarUtils setAction(CharSequence text, int color, View.OnClickListener listener) {
        this.actionText = text;
        this.actionColor = color;
        this.action = listener;
        return this;
    }

    public void show() {
        final ViewGroup content = anchor.getRootView().findViewById(android.R.id.content);
        final View bar = LayoutInflater.from(anchor.getContext()).inflate(R.layout.common_snackbar, content, false);
        TextView messageView = bar.findViewById(R.id.snackbar_tv_message);
        TextView actionView = bar.findViewById(R.id.snackbar_tv_action);
        messageView.setText(message);
        if (backgroundColor != null) {
            bar.setBackgroundColor(backgroundColor);
        }
        if (messageColor != null) {
            messageView.setTextColor(messageColor);
        }
        if (action != null) {
            actionView.setText(actionText);
            actionView.setTextColor(actionColor);
            // The action runs before the bar is removed. If a timer fires afterwards, removeView
            // finds no child and does nothing.
            actionView.setOnClickListener(v -> {
                action.onClick(v);
                content.removeView(bar);
            });
        } else {
            // With no action set, the action view is hidden, and for duration -2 nothing in this
            // class removes the bar.
            actionView.setVisibility(View.GONE);
        }
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != -2) {
            // -1 gives 1500 ms, and any other value than -2 gives 2750 ms; e.g. 0 or 5000 both
            // mean 2750.
            bar.postDelayed(() -> content.removeView(bar), duration == -1 ? 1500 : 2750);
        }
    }
}
