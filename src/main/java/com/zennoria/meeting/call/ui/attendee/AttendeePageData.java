package com.zennoria.meeting.call.ui.attendee;

import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import java.util.List;

/** A paged attendee list as shown: its users, and whether more pages follow. */
public class AttendeePageData {
    private final List<MeetingUserStatusModel> list;
    private final boolean hasMore;

    /**
     * Holds the caller's list itself, not a copy, so later changes to that list show through
     * getList.
     */
    public AttendeePageData(List<MeetingUserStatusModel> list, boolean hasMore) {
        this.list = list;
        this.hasMore = hasMore;
    }

    public List<MeetingUserStatusModel> getList() {
        return list;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
