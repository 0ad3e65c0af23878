package com.galvonex.meeting.common.call;

import com.galvonex.meeting.common.R;
import com.melvenix.android.util.ResourceUtils;

/** An invitation to join a meeting; name, department and avatar are the caller's. */
public class MeetingInviteCalling implements IMeetingCalling {
    private final String roomId;
    private final String name;
    private final String department;
    private final String avatar;

    public MeetingInviteCalling(String roomId, String name, String department, String avatar) {
        this.roomId = roomId;
        this.name = name;
        this.department = department;
        this.avatar = avatar;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public String getDepartment() {
        return department;
    }

    @Override
    public String getTitle() {
        return ResourceUtils.getString(R.string.meeting_calling_invite);
    }

    @Override
    public int getRejectTextResId() {
        return R.string.meeting_calling_refuse;
    }
}
