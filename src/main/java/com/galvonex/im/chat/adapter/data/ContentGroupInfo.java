package com.galvonex.im.chat.adapter.data;

import android.view.View;

/** What every row of one chat is bound with: the group, and the row's long press. */
public class ContentGroupInfo {
    public String groupId;
    /**
     * Built on each bind, so the listener belongs to the message bound last.
     */
    public View.OnLongClickListener longClickListener;

    public ContentGroupInfo(String groupId, View.OnLongClickListener longClickListener) {
        this.groupId = groupId;
        this.longClickListener = longClickListener;
    }
}
