package com.galvonex.im.send;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.imsdk.model.SendResult;

/** Hears each message before it is queued and each send result. */
public interface SendMsgListener {
    /**
     * result.isSuccess() tells a failed send from a sent one.
     */
    void onSent(SendResult result);

    void onBeforeSend(SendMessageItem item);
}
