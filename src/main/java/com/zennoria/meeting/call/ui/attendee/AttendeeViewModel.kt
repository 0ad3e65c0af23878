/*
 * Loads and keeps the attendee list of the current meeting for the attendee screens, and sends the
 * host's mute and remove requests. load fetches the three first lists together and hands them to
 * onlineData, whose listener publishes each new state through onlineListLiveData. loadMore then
 * pages on from the cursor kept in lastRaw. Mute and remove change onlineData only after the
 * server reports success, and onCleared releases onlineData.
 */
package com.zennoria.meeting.call.ui.attendee

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.BaseRequestCallback
import com.galvonex.networksdk.exception.NetworkException
import com.melvenix.android.util.ToastUtils
import com.zennoria.meeting.call.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.call.helper.MeetingPersonSyncHelper
import com.zennoria.meeting.call.request.MeetingRequest
import com.zennoria.meeting.call.request.MeetingUserStatusListModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.online.OnlineAttendeeData
import io.reactivex.Observable
import io.reactivex.functions.Function3

/**
 * The attendees of the current meeting: host, users asking for the microphone, users on the
 * microphone, then the other online users, PAGE at a time; and the host's actions on them.
 */
class AttendeeViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Page size. A page of exactly this many users is taken to mean that more may follow.
         */
        private const val PAGE = 30
    }

    private val helper = MeetingLifeCycleHelper.getInstance()
    /**
     * Read once at construction, so every request of this view model goes to the room that was
     * current then.
     */
    private val roomId: String = helper.roomId
    private val syncHelper = MeetingPersonSyncHelper()
    val onlineListLiveData = ThreadMutableLiveData<AttendeeListUpdate>()
    val applyMikeLiveData = ThreadMutableLiveData<Boolean>()
    /**
     * Every list state that onlineData produces is republished through onlineListLiveData, which
     * muteAll also reads back as the last shown list.
     */
    private val onlineData = OnlineAttendeeData(helper.meetingCtoModel, AttendeeListBase.ONLINE).apply {
        listListener = object : AttendeeListBase.AttendeeListListener {
            override fun onUpdate(update: AttendeeListUpdate) {
                onlineListLiveData.setValue(update)
            }
        }
    }
    // The last user of the last page as the server sent it: the cursor of the next page.
    @Volatile
    private var lastRaw: MeetingUserStatusModel? = null
    val attendeeActions = AttendeeActions()

    fun load() {
        // zip waits for all three requests and runs the combiner once, with one result of each. A
        // failure of any of them skips the combiner and goes to onFail.
        Observable.zip(
            MeetingRequest.getApplyUserList(roomId),
            MeetingRequest.getConMikeUserList(roomId),
            MeetingRequest.getOnlineUserList(roomId, PAGE),
            Function3<MeetingUserStatusListModel, MeetingUserStatusListModel, MeetingUserStatusListModel, Unit> { apply, conMike, online ->
                syncHelper.syncUserStatusList(apply.list, false)
                syncHelper.syncUserStatusList(conMike.list, true)
                syncHelper.syncOnlineUserStatusList(online.list)
                // The host entry is built here from the host's id and the person details held by
                // the sync helper, not taken from the fetched lists.
                val hostId = helper.hostUserId
                val host = MeetingUserStatusModel.generate(hostId, syncHelper.getPersonSyncHelper().getPersonDetail(hostId))
                // Runs before the lists are handed over, so onlineData.hasMore and the paging
                // cursor already describe this first page.
                onPage(online)
                onlineData.setUserLists(apply.list, conMike.list, online.list, host)
                // True when at least one user is asking for the microphone.
                applyMikeLiveData.setValue(apply.list.isNotEmpty())
            }).subscribe({}, { onFail(it) })
    }

    fun loadMore() {
        val last = lastRaw
        // With no further page, or no cursor yet because no non-empty page has arrived, an empty
        // page is appended instead of making a request.
        if (!onlineData.hasMore || last == null) {
            onlineData.appendOnlineUsers(mutableListOf())
            return
        }
        // The next page is keyed by the userId and joinTime of the last user received.
        MeetingRequest.getMoreOnlineUserList(roomId, last.userId, last.joinTime, PAGE).subscribe({
            syncHelper.syncOnlineUserStatusList(it.list)
            onPage(it)
            onlineData.appendOnlineUsers(it.list)
        }, {
            // On failure an empty page is appended as well, so each loadMore call ends in exactly
            // one appendOnlineUsers call.
            onlineData.appendOnlineUsers(mutableListOf())
            onFail(it)
        })
    }

    private fun onPage(page: MeetingUserStatusListModel) {
        // A full page means another may exist. With PAGE 30, a page of 30 sets hasMore and one of
        // 29 clears it; a last page of exactly 30 costs one more request, which comes back empty
        // and clears it.
        onlineData.hasMore = page.list.size == PAGE
        // An empty page keeps the old cursor.
        page.list.lastOrNull()?.let { lastRaw = it }
    }

    /** Mutes every listed user but the host. */
    fun muteAll() {
        MeetingRequest.muteAll(roomId, Done {
            // Works on the last published list, so if nothing has been published yet nothing
            // changes. The host is skipped, and each user keeps its own status and online flag.
            onlineListLiveData.value?.list?.filter { !onlineData.meetingInfo.isHost(it.userId) }?.forEach {
                onlineData.updateUserStatus(it.userId, it.status, 0, it.onLine)
            }
        })
    }

    private fun onFail(e: Throwable) {
        // Shows the server's message for a NetworkException, otherwise the throwable's text.
        ToastUtils.showMessage(getApplication(), (e as? NetworkException)?.errorMessage ?: e.toString())
    }

    override fun onCleared() {
        super.onCleared()
        onlineData.release()
    }

    /**
     * The host's actions on one user, reached by screens through attendeeActions.
     */
    inner class AttendeeActions {
        fun mute(user: MeetingUserStatusModel) {
            MeetingRequest.mute(roomId, user.userId, Done {
                // The local list changes only when the server accepts the mute; the user's status
                // and online flag are passed on unchanged.
                onlineData.updateUserStatus(user.userId, user.status, 0, user.onLine)
            })
        }

        fun kick(user: MeetingUserStatusModel) {
            // The user leaves the local list only after the server accepts the removal.
            MeetingRequest.kick(roomId, user.userId, Done { onlineData.removeUser(user) })
        }
    }

    /** Runs action when the server has done it; a refusal shows the server's message. */
    private inner class Done(private val action: () -> Unit) : BaseRequestCallback() {
        override fun onSuccess(result: String?) {
            action()
        }

        override fun onFail(code: Int, message: String?) {
            // On a refusal the action never runs, so the local list stays as it was.
            ToastUtils.showMessage(getApplication(), message)
        }
    }
}
