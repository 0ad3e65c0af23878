/*
 * Keeps the list of users who can receive the host role: refresh rebuilds it from the con-mike
 * list and the first online page, and updateOnlineUsers appends later online pages. Both run
 * through runInQueue, and each change sends a copied page to the listener.
 */
package com.zennoria.meeting.call.ui.transfer

import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AttendeeDataHelper
import com.zennoria.meeting.call.ui.attendee.AttendeePageData

class TransferDataHelper(ctoModel: MeetingCtoModel, pageCount: Int) :
    AttendeeDataHelper(ctoModel, pageCount, "TransferDataHelper") {

    /**
     * Holds the host and the con-mike users. Each online page is filtered against this set by
     * equality, so those users are not listed twice.
     */
    private val selectedUsers = mutableSetOf<MeetingUserStatusModel>()

    fun refresh(
        conMikeList: MutableList<MeetingUserStatusModel>,
        onlineList: MutableList<MeetingUserStatusModel>,
        hostUserStatusModel: MeetingUserStatusModel
    ) {
        runInQueue("") {
            selectedUsers.clear()
            getUserList().clear()
            // The host goes into the filter but never into the user list, so it is not offered.
            // Example: host H, con-mike [H, A] and online [A, B] give [A, B]. Note that removeAll
            // changes the caller's list.
            selectedUsers.add(hostUserStatusModel)
            conMikeList.removeAll(selectedUsers)
            selectedUsers.addAll(conMikeList)
            getUserList().addAll(conMikeList)
            selectedUsers.addAll(getUserList())
            appendUsers(onlineList)
        }
    }

    fun updateOnlineUsers(meetingUserStatusModels: MutableList<MeetingUserStatusModel>) {
        runInQueue("") {
            appendUsers(meetingUserStatusModels)
        }
    }

    private fun appendUsers(list: MutableList<MeetingUserStatusModel>) {
        prepareUserList(list)
        // host and con-mike users are already in the list
        list.removeAll(selectedUsers)
        getUserList().addAll(list)
        getListener()?.onDataChanged(AttendeePageData(ArrayList(getUserList()), hasMore()))
    }
}
