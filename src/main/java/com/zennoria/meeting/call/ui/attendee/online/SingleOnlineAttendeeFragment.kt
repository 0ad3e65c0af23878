/*
 * Shows the online attendee list and wires its actions. Tapping a row opens the action dialog, and
 * the mute, kick and mute-all actions go to the view model. onlineListLiveData updates pass
 * through a DiffResultHelper, whose listener applies the added, removed and changed sets to
 * attendeeAdapter and then notifies it. The helper and the adapter are created lazily on first
 * use. The helper is released in onDestroyView.
 */
package com.zennoria.meeting.call.ui.attendee.online

import android.os.Bundle
import android.view.View
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.res.MeetingResources
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AbsSingleAttendeeFragment
import com.zennoria.meeting.call.ui.attendee.AttendeeListUpdate
import com.zennoria.meeting.call.ui.attendee.action.SingleAttendeeActionDialogFragment

class SingleOnlineAttendeeFragment : AbsSingleAttendeeFragment() {
    companion object {
        private val TAG = SingleOnlineAttendeeFragment::class.java.simpleName

        fun createInstance(): SingleOnlineAttendeeFragment {
            return SingleOnlineAttendeeFragment()
        }
    }

    /**
     * Created on the first submit or in onDestroyView; the listener applies the three diff sets
     * and then notifies the adapter, so each submitted update ends with a refresh.
     */
    private val onlineDiffResultHelper by lazy {
        DiffResultHelper().apply {
            setListener {
                attendeeAdapter.applyDiff(it.added, it.removed, it.changed)
                attendeeAdapter.notifyDataChanged()
            }
        }
    }
    private val onlineAttendeeAdapter by lazy {
        // Uses activity!!, so the first access must happen while the fragment is attached; the
        // adapter starts with an empty list and is filled only through diffs.
        OnlineAttendeeAdapter(activity!!, ArrayList()).apply {
            setOnItemActionListener(object : OnlineAttendeeAdapter.OnItemActionListener {
                override fun onItemClick(position: Int, item: MeetingUserStatusModel) {
                    val actionDialog = SingleAttendeeActionDialogFragment.newInstance(item)
                    // fragmentManager!! assumes the click arrives while the fragment is attached.
                    actionDialog.show(fragmentManager!!, "AttendeeActionDialogFragment")
                }

                override fun onMuteClick(position: Int, item: MeetingUserStatusModel) {
                    attendeeViewModel.attendeeActions.mute(item)
                }

                override fun onKickClick(position: Int, item: MeetingUserStatusModel) {
                    attendeeViewModel.attendeeActions.kick(item)
                }
            })
        }
    }

    private fun onMuteAllClick() {
        attendeeViewModel.muteAll()
    }

    override fun getListAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> {
        return onlineAttendeeAdapter
    }

    override fun isOnlineList(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Because the helper is lazy, this also creates and then releases it if no update was ever
        // submitted.
        onlineDiffResultHelper.release()
    }

    private fun onOnlineListChanged(update: AttendeeListUpdate) {
        onlineDiffResultHelper.submit(update)
    }

    private fun onApplyMikeChanged(hasApply: Boolean) {
        // Any apply-mike change redraws the mike state of the current rows rather than rebuilding
        // the list.
        onlineAttendeeAdapter.refreshMikeState()
    }


    override fun onLoadMore() {
        attendeeViewModel.loadMore()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        muteAllView().setText(MeetingResources.meeting_mute_all)
        ClickUtils.setOnClick(muteAllView()) {
            onMuteAllClick()
        }
        // List updates are not set on the adapter directly; they go through the diff helper.
        attendeeViewModel.onlineListLiveData.observeData(this) {
            onOnlineListChanged(it)
        }
        attendeeViewModel.applyMikeLiveData.observeData(this) {
            onApplyMikeChanged(it)
        }
        // Both observers are registered before load() is called.
        attendeeViewModel.load()
    }

}
