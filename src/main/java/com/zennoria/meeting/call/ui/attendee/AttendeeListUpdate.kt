package com.zennoria.meeting.call.ui.attendee

import com.zennoria.meeting.call.request.MeetingUserStatusModel

/** A new state of an attendee list: its users in order, and whether more pages follow. */
class AttendeeListUpdate(val list: List<MeetingUserStatusModel>, val hasMore: Boolean)
