package com.zennoria.meeting.call.request;

import java.io.Serializable;

/** A meeting as the server gives it on joining: its room, name and host. */
public class MeetingCtoModel implements Serializable {
    private String roomId;
    private String meetingName;
    private String hostUserId;

    public String getRoomId() {
        return roomId;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public boolean isHost(String userId) {
        // False when no host is set, even for a null userId; ids must match exactly, case
        // included.
        return hostUserId != null && hostUserId.equals(userId);
    }
}
