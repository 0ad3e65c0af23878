package com.galvonex.meeting.common.call;

import java.io.Serializable;

/** An incoming meeting call as the call screen shows it. */
public interface IMeetingCalling extends Serializable {
    String getRoomId();

    String getAvatar();

    CharSequence getName();

    String getDepartment();

    /** The caption under the caller. */
    String getTitle();

    int getRejectTextResId();
}
