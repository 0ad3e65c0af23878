package com.zennoria.meeting.call.res;

import com.zennoria.meeting.call.R;

/** Resource ids the meeting screens share. */
public class MeetingResources {
    /**
     * Holds the value of R.string.meeting_mute_all, read once when this class loads.
     */
    public static final int meeting_mute_all = R.string.meeting_mute_all;
}
