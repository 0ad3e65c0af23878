package com.galvonex.im.chat.adapter.data;

import android.view.View;

import com.dornemex.eas.eclite.model.RecMessageItem;

/** How one row shows: a picture with or without its bubble; re-measures the row when asked. */
public class RowModel {
    private final View itemView;

    RowModel(View itemView) {
        this.itemView = itemView;
    }

    /** Pictures of this chat keep their bubble. */
    public boolean isBubbleHidden() {
        return false;
    }

    public void notifySizeChanged(RecMessageItem msg) {
        // The message is not used; the whole row is laid out again.
        itemView.requestLayout();
    }
}
