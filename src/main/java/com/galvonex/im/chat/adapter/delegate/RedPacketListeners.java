/*
 * Holds the callback a red-packet row calls on tap, passing the tapped message's entity.
 */
package com.galvonex.im.chat.adapter.delegate;

import com.galvonex.im.chat.entity.RedPacketMsgEntity;

/** Listeners of the red-packet row. */
public class RedPacketListeners {
    public interface RedPacketClickListener {
        void onRedPacketClick(RedPacketMsgEntity entity);
    }
}
