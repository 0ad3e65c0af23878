package com.galvonex.im.chat.adapter.data;

import android.content.Context;

import com.melvenix.android.util.DisplayUtils;

/** Sizes of the message list: its width in px (the screen's until the list is measured). */
public class DisplayConfig {
    public int parentWidth;

    public DisplayConfig(Context context) {
        // Starts at the screen width; the adapter replaces it with the list's width once the list
        // has been laid out.
        parentWidth = DisplayUtils.getScreenWidth(context);
    }

    /** Minimum bubble width in px; 0 = none (this chat sets none). */
    public int getParentChatWidth() {
        return 0;
    }
}
