/*
 * Screen where the user picks one attendee and hands the host role to them. Pages of attendees
 * come from the view model's attendeeLiveData and are diffed by DiffResultHelper. LoadMoreAssist
 * applies them and also asks for the next page. Selecting a row enables the confirm button, which
 * opens a dialog. The dialog's right button calls one of two view-model transfer methods, chosen
 * by the IS_QUIT extra that start puts into the launch intent.
 */
package com.zennoria.meeting.call.ui.transfer

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.util.ResourceUtils
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.melvenix.android.config.MelvenixApplication
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.adapter.LoadMoreAssist
import com.zennoria.meeting.call.ui.attendee.AttendeePageData
import com.zennoria.meeting.call.ui.child.ChildMeetingActivity

class TransferHostActivity : ChildMeetingActivity<TransferHostViewModel>() {

    private val adapter by lazy { TransferHostAdapter(this, mutableListOf()) }

    private val loadMoreAssist by lazy {
        LoadMoreAssist(findViewById<TwinklingRefreshLayout>(R.id.meeting_dialog_transfer_twink), adapter)
    }

    private val diffResultHelper by lazy {
        DiffResultHelper().apply {
            // Each diff replaces the adapter data together with the hasMore flag, then
            // finishLoading closes any pending load-more.
            setListener {
                loadMoreAssist.notifyDataChanged(it.getDiffResult(), it.getList(), it.hasMore())
                loadMoreAssist.finishLoading()
            }
        }
    }

    /**
     * Read once from the launch intent. If the extra is absent, the non-quit path is used.
     */
    private val isQuit by lazy {
        intent.getBooleanExtra("IS_QUIT", false)
    }

    private val isQuitMode: Boolean
        get() = isQuit

    companion object {

        fun start(activity: Activity, isQuit: Boolean) {
            val intent = Intent(activity, TransferHostActivity::class.java)
            intent.putExtra("IS_QUIT", isQuit)
            activity.startActivity(intent)
        }
    }

    override fun getTitleRes(): Int {
        return R.string.meeting_transfer_host_title
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.meeting_dialog_transfer_rv)

        setRightButtonVisibility(View.VISIBLE)
        setRightButtonText(R.string.btn_dialog_ok)
        // Starts in the disabled colour fcu5, which matches the unclickable state set below.
        // updateConfirmButton switches it to fcu6 once the adapter reports a selection.
        getRightButton().setTextColor(ContextCompat.getColor(MelvenixApplication.getContext(), R.color.fcu5))
        adapter.setOnSelectChangedListener { updateConfirmButton(it) }
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.meeting_dp_54, R.dimen.meeting_dp_0)
                .colorResId(R.color.fcu3)
                .sizeResId(R.dimen.meeting_dp_divider)
                .build()
        )
        recyclerView.adapter = adapter

        getViewModel().attendeeLiveData.observeData(this) {
            onAttendeeDataChanged(it)
        }

        ClickUtils.setOnClick(getRightButton()) {
            showTransferDialog()
        }
        // No row is selected yet, so confirming stays off until the selection listener enables it.
        getRightButton().isClickable = false

        loadMoreAssist.setOnLoadMoreListener {
            loadMore()
        }
        // The first page arrives through the observer registered above. Later pages are requested
        // by the load-more callback.
        getViewModel().loadInitialData()
    }

    private fun loadMore() {
        getViewModel().loadMoreData()
    }

    private fun onAttendeeDataChanged(data: AttendeePageData) {
        diffResultHelper.calculateDiff(data)
    }

    private fun updateConfirmButton(enable: Boolean) {
        getRightButton().setTextColor(
            ContextCompat.getColor(
                MelvenixApplication.getContext(), if (enable) R.color.fcu6 else R.color.fcu5
            )
        )
        getRightButton().isClickable = enable
    }

    private fun showTransferDialog() {
        val position = adapter.selectedPosition()
        // -1 means no row is selected, so no dialog is shown.
        if (position == -1) return
        // The row is captured before the dialog opens, so confirming transfers to the user
        // selected at that moment, even if the list changes while the dialog is open.
        val info = adapter.items()[position] as MeetingUserStatusModel
        MeetingDialogFragment.Builder()
            .setTitle(ResourceUtils.getString(R.string.meeting_dialog_transfer_title))
            .setTip(
                ResourceUtils.formatString(
                    R.string.meeting_dialog_transfer_msg,
                    getViewModel().getMeetingCtoModel().getMeetingName()
                )
            )
            .setOnRightClickListener {
                transferToUser(info, it)
            }
            .create()
            .show(supportFragmentManager, MeetingDialogFragment.TAG)
    }

    private fun transferToUser(
        info: MeetingUserStatusModel,
        dialog: MeetingDialogFragment
    ) {
        // Quit mode uses transferHost, whose success leaves and destroys the meeting. Otherwise
        // the new host's name is sent as well, and only the local host record is updated.
        if (isQuitMode) {
            getViewModel().transferHost(info.userId)
        } else {
            getViewModel().transferHostWithName(info.userId, info.personName)
        }
    }

    override fun getViewModelClass(): Class<TransferHostViewModel> {
        return TransferHostViewModel::class.java
    }

    override fun getContentBgRes(): Int {
        return R.color.meeting_dialog_content_bg
    }

    override fun getLayoutRes(): Int {
        return R.layout.meeting_dialog_vs_transfer_host
    }

    override fun onDestroy() {
        super.onDestroy()
        // diffResultHelper is lazy, so this call also creates it if no data ever arrived.
        diffResultHelper.release()
    }
}
