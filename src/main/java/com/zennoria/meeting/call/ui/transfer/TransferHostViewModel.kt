/*
 * Loads the users who can receive the host role and performs the transfer. loadInitialData fetches
 * the con-mike list and the first online page together, syncs both into the person sync helper and
 * passes them to TransferDataHelper. The helper's listener publishes each page on
 * attendeeLiveData. loadMoreData fetches further online pages from the helper's cursor. There are
 * two transfer paths: transferHost leaves the meeting after success, while transferHostWithName
 * only records the new host locally.
 */
package com.zennoria.meeting.call.ui.transfer

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.log.AppLogger
import com.galvonex.meeting.common.request.BaseRequestCallback
import com.zennoria.meeting.call.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.call.request.MeetingCallback
import com.zennoria.meeting.call.request.MeetingRequest
import com.zennoria.meeting.call.request.MeetingUserStatusListModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AttendeeDataHelper
import com.zennoria.meeting.call.ui.attendee.AttendeePageData
import com.zennoria.meeting.call.ui.child.ChildMeetingPersonViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

class TransferHostViewModel(application: Application) :
    ChildMeetingPersonViewModel(application) {

    private val tag = "TransferHostViewModel"
    /**
     * Created on first use with a page size of 30, the same size the online requests below ask
     * for.
     */
    private val dataHelper by lazy {
        TransferDataHelper(getMeetingCtoModel(), 30).apply {
            setListener(object : AttendeeDataHelper.AttendeeDataListener {
                override fun onDataChanged(data: AttendeePageData) {
                    attendeeLiveData.setValue(data)
                    // The qualified this is needed because, inside the listener object, plain this
                    // refers to the listener.
                    AppLogger.d(this@TransferHostViewModel.tag, "transfer:${data.getList().size} ")
                }

            })
        }
    }

    val attendeeLiveData = ThreadMutableLiveData<AttendeePageData>()
    private fun logMessage(msg: String) {
    }

    /**
     * 获取初始化数据
     */
    fun loadInitialData() {
        // zip merges only once both requests have emitted. If either fails, only the error is
        // logged and no page is published. The String that the BiFunction returns exists only to
        // satisfy zip.
        Observable.zip(
            MeetingRequest.getConMikeUserList(
                getRoomId()
            ),
            MeetingRequest.getOnlineUserList(
                getRoomId(), 30
            ),
            BiFunction<MeetingUserStatusListModel, MeetingUserStatusListModel, String> { conMikeList, onlineList ->
                mergeUserLists(conMikeList, onlineList)
            }).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                logMessage(it)
            }, { AppLogger.d(tag, "load failed: $it") })
    }

    private fun mergeUserLists(
        conMikeList: MeetingUserStatusListModel,
        onlineList: MeetingUserStatusListModel
    ): String {
        // The con-mike list is synced with true and the online page with false. Both are synced
        // before getPersonDetail looks up the host.
        getMeetingPersonSyncHelper().syncUserStatusList(conMikeList.list, true)
        getMeetingPersonSyncHelper().syncUserStatusList(onlineList.list, false)
        val hostPerson =
            getMeetingPersonSyncHelper().getPersonSyncHelper().getPersonDetail(MeetingLifeCycleHelper.getInstance().hostUserId)
        val hostUserStatusModel =
            MeetingUserStatusModel.generate(MeetingLifeCycleHelper.getInstance().hostUserId, hostPerson)
        // Both lists are handed over as they are; refresh removes the host and con-mike users from
        // them.
        dataHelper.refresh(conMikeList.list, onlineList.list, hostUserStatusModel)
        return ""
    }

    fun loadMoreData() {
        // No request is made when the helper reports no more pages or has no cursor to continue
        // from.
        if (!dataHelper.hasMore()) return
        val cursor = dataHelper.getPageCursor() ?: return
        // Continues after the last loaded online user, identified by its id and join time, asking
        // for up to 30 more.
        MeetingRequest.getMoreOnlineUserList(
            getRoomId(),
            cursor.lastId,
            cursor.lastJoinTime,
            30
        )
            .subscribe({ onUserListLoaded(it) }, { AppLogger.d(tag, "load more failed: $it") })
    }

    private fun onUserListLoaded(model: MeetingUserStatusListModel) {
        getMeetingPersonSyncHelper().syncOnlineUserStatusList(model.list)
        //更新和分页
        dataHelper.updateOnlineUsers(model.list)
    }

    /**
     * 移交主持人
     */
    fun transferHost(newHostId: String) {
        //会议 ID
        val roomId = MeetingLifeCycleHelper.getInstance().roomId
        // Takes the room id from MeetingLifeCycleHelper rather than from getRoomId, unlike
        // transferHostWithName.
        MeetingRequest.transferHostOnQuit(roomId, newHostId, HostTransferCallback())
    }

    class HostTransferCallback : BaseRequestCallback() {

        override fun onSuccess(result: String) {
            handleResult(result)
        }

        private fun handleResult(result: String) {
            // The base success handling runs first. Then the host change is recorded, and the
            // meeting is left and destroyed.
            super.onSuccess(result)
            MeetingLifeCycleHelper.getInstance().onHostTransferred()
            MeetingLifeCycleHelper.getInstance().leaveMeeting(true)
                .destroy()
        }
    }

    /**
     * 移交主持人
     */
    fun transferHostWithName(userId: String, userName: String) {
        val roomId = getRoomId()
        MeetingRequest.transferHost(
            roomId,
            userId,
            TransferCallback(userId, userName)
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Because dataHelper is lazy, this call creates the helper if no page was ever loaded.
        dataHelper.release()
    }

    class TransferCallback(
        private val userId: String,
        private val userName: String
    ) :
        MeetingCallback() {

        /**
         * Updates the local host once the server has made the transfer.
         */
        override fun onSuccess(result: String?) {
            super.onSuccess(result)
            // Unlike HostTransferCallback, this leaves the meeting open.
            MeetingLifeCycleHelper.getInstance().updateHost(userId, userName)
        }
    }

}
