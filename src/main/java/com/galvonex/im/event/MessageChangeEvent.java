package com.galvonex.im.event;

import com.galvonex.imsdk.entity.MsgChangeData;

/** One change to a message (reaction, reply count or solitaire) was applied. */
public class MessageChangeEvent {
    private final MsgChangeData changeData;

    /**
     * changeData is kept as given; null is not rejected.
     */
    public MessageChangeEvent(MsgChangeData changeData) {
        this.changeData = changeData;
    }

    public MsgChangeData getChangeData() {
        return changeData;
    }
}
