/*
 * Keeps the online attendee list in a fixed order: the host first, then users asking for the mike,
 * then connected-mike users, then other online users. After each change the listener gets a fresh
 * copy of the whole list. Every public method does its work inside runAsync. setUserLists rebuilds
 * the list and records the head users in onlineUsers, so that later batches from appendOnlineUsers
 * skip them. Single-user updates find the entry by equality or by userId and swap in a new
 * element, and nothing is sent when the user is absent.
 */
package com.zennoria.meeting.call.ui.attendee.online

import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AttendeeListBase
import com.zennoria.meeting.call.ui.attendee.AttendeeListUpdate

class OnlineAttendeeData(
    meetingCtoModel: MeetingCtoModel,
    listType: Int
) : AttendeeListBase(meetingCtoModel, listType, "onlineData") {
    // Users already placed at the head of the list (host, apply and connected-mike users)
    private val onlineUsers: MutableList<MeetingUserStatusModel> = ArrayList()

    fun updateUser(meetingUserStatusModel: MeetingUserStatusModel) {
        runAsync("") {
            // indexOf matches by the model's equals, so the given object replaces whichever entry
            // equals it; a miss means no change and no update.
            val index = totalList.indexOf(meetingUserStatusModel)
            if (index >= 0) {
                totalList[index] = meetingUserStatusModel
                listListener?.onUpdate(AttendeeListUpdate(ArrayList(totalList), hasMore))
            }
        }
    }

    fun setUserLists(
        applyList: MutableList<MeetingUserStatusModel>,
        conMikeList: MutableList<MeetingUserStatusModel>,
        onlineList: MutableList<MeetingUserStatusModel>,
        hostUserStatusModel: MeetingUserStatusModel
    ) {
        runAsync("") {
            onlineUsers.clear()
            totalList.clear()
            totalList.addAll(applyList)
            val host =
                conMikeList.firstOrNull { meetingInfo.isHost(it.userId) }
            if (host != null) {
                // Example: applyList [A] and conMikeList [H, B] with H the host give [H, A, B];
                // with no host in conMikeList they give [hostUserStatusModel, A] followed by the
                // connected-mike users.
                totalList.add(0, host)
                conMikeList.remove(host)
            } else {
                totalList.add(0, hostUserStatusModel)
            }
            totalList.addAll(conMikeList)
            // This snapshot of the head users is what addOnlineUsers filters against, in this call
            // and in later appendOnlineUsers calls.
            onlineUsers.addAll(totalList)
            addOnlineUsers(onlineList)
        }
    }

    fun setApplyMike(userId: String?, hasApply: Boolean) {
        runAsync("") {
            val index = totalList.indexOfFirst { it.userId == userId }
            if (index >= 0) {
                // The listener copies are shallow ArrayLists that share elements with totalList,
                // so the entry is cloned before the flag changes, leaving earlier copies
                // unchanged.
                val user = totalList[index].clone()
                user.setApplyMike(hasApply)
                totalList[index] = user
                listListener?.onUpdate(AttendeeListUpdate(ArrayList(totalList), hasMore))
            }
        }
    }

    fun updateUserStatus(userId: String?, status: Int, mike: Int, onLine: Int) {
        runAsync("") {
            val index = totalList.indexOfFirst { it.userId == userId }
            if (index >= 0) {
                // The values are handed to copy in reverse order
                val meetingUserStatusModel = totalList[index].copy(onLine, mike, status)
                totalList[index] = meetingUserStatusModel
                listListener?.onUpdate(AttendeeListUpdate(ArrayList(totalList), hasMore))
            }
        }
    }

    fun appendOnlineUsers(onlineList: MutableList<MeetingUserStatusModel>) {
        runAsync("") {
            addOnlineUsers(onlineList)
        }
    }

    fun removeUser(meetingUserStatusModel: MeetingUserStatusModel) {
        runAsync("") {
            // An update is sent only when an equal entry was actually removed.
            if (totalList.remove(meetingUserStatusModel)) {
                listListener?.onUpdate(AttendeeListUpdate(ArrayList(totalList), hasMore))
            }
        }
    }

    private fun addOnlineUsers(onlineList: MutableList<MeetingUserStatusModel>) {
        sortList(onlineList)
        // This removes, by equality, any online user already at the head of the list; it changes
        // the caller's list, and it happens after sorting, so the appended order is the sorted
        // order.
        onlineList.removeAll(onlineUsers)
        totalList.addAll(onlineList)
        listListener?.onUpdate(AttendeeListUpdate(ArrayList(totalList), hasMore))
    }


}
