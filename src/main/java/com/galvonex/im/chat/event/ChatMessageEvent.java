package com.galvonex.im.chat.event;

import com.dornemex.eas.eclite.message.ChatMessage;

/** A message of the user's was sent or failed. */
public class ChatMessageEvent {
    private final ChatMessage message;

    /**
     * ChatActivity reloads only if this message's groupId equals its own.
     */
    public ChatMessageEvent(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }
}
