package com.zennoria.meeting.call.request;

import java.util.ArrayList;

/** A list of attendees as the server gives it. */
public class MeetingUserStatusListModel {
    /**
     * Starts empty, so a reply with no list key gives an empty list, not null.
     */
    private ArrayList<MeetingUserStatusModel> list = new ArrayList<>();

    public ArrayList<MeetingUserStatusModel> getList() {
        return list;
    }
}
