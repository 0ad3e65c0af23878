package com.galvonex.im.chat.event;

/** Rows of a group's messages were stored (fetched by the sync, or pending before a send). */
public class GroupMessagesEvent {
    private final String groupId;

    /**
     * ChatActivity reloads only if this id equals the chat it shows.
     */
    public GroupMessagesEvent(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
