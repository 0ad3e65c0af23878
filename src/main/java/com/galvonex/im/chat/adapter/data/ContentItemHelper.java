package com.galvonex.im.chat.adapter.data;

import android.view.View;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** Hangs the row's long press on a row's content view, which is tagged with its message. */
public class ContentItemHelper {
    private final View.OnLongClickListener longClickListener;

    public ContentItemHelper(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void bindContentView(View content, RecMessageItem msg) {
        // The tag lets a listener shared by many rows find which message was pressed.
        content.setTag(msg);
        // A null listener removes any long press left on a recycled view.
        content.setOnLongClickListener(longClickListener);
    }
}
