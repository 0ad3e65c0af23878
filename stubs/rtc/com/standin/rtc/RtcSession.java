/*
 * Stand-in for the meeting's RTC engine (audio/video), a device and native SDK that can't be had
 * here: a plain record of joining and leaving a room; no media flows.
 */
package com.standin.rtc;

public class RtcSession {
    private String roomId;

    public void join(String roomId) {
        this.roomId = roomId;
    }

    public void leave() {
        roomId = null;
    }

    public boolean isJoined() {
        return roomId != null;
    }
}
