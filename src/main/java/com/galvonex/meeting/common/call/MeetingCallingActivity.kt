/*
 * Full-screen incoming meeting call screen. It reads an IMeetingCalling from its intent, shows the
 * caller's avatar, name, department and title, and forwards the accept and refuse buttons to
 * MeetingCallingViewModel. The view model closes the screen through closeLiveData and sends
 * messages through toastLiveData, which ToastHelper shows. createIntent builds the launching
 * intent, and onCreate finishes at once if the call extra is absent.
 */
package com.galvonex.meeting.common.call

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.melvenix.android.ui.MelveNixFragmentActivity
import com.melvenix.android.ui.StatusBarHelper
import com.galvonex.meeting.common.R
import com.galvonex.meeting.common.toast.MeetingCallManager
import com.galvonex.meeting.common.toast.ToastHelper
import com.galvonex.meeting.common.widget.PhoneIconView
import com.galvonex.utils.ClickUtils
import com.melvenix.android.image.ImageLoader

class MeetingCallingActivity : MelveNixFragmentActivity() {

    private var calling: IMeetingCalling? = null
    private val callingViewModel: MeetingCallingViewModel by lazy {
        MeetingCallingViewModel.obtain(this)
    }
    private val toastHelper: ToastHelper by lazy {
        ToastHelper(this, R.dimen.meeting_common_toast_margin_bottom_phone)
    }
    /**
     * Ignores the emitted value: any emission closes the screen.
     */
    private val finishObserver = Observer<Boolean> {
        finish()
    }

    private fun observeViewModel() {
        // Registered with observeForever, so it is not bound to this activity's lifecycle and must
        // be removed in onDestroy. The toast observer below is bound to the lifecycle instead.
        callingViewModel.closeLiveData().observeForever(finishObserver)
        callingViewModel.toastLiveData().observeEvent(this) {
            toastHelper.showToast(it)
        }
    }

    private fun bindButtons() {
        ClickUtils.setOnClick(findViewById<PhoneIconView>(R.id.meeting_vs_calling_refuse)) {
            callingViewModel.refuse(this)
        }
        ClickUtils.setOnClick(findViewById<PhoneIconView>(R.id.meeting_vs_calling_accept)) {
            callingViewModel.accept(this)
        }
    }

    private fun bindCallInfo() {
        calling?.also {
            ImageLoader.with(this).circle().load(it.avatar).into(findViewById<ImageView>(R.id.meeting_fra_phone_avatar))
            findViewById<TextView>(R.id.meeting_fra_phone_name).text = it.name
            findViewById<TextView>(R.id.meeting_fra_phone_part).text = it.department
            findViewById<TextView>(R.id.meeting_fra_phone_time).text = it.title
            ImageLoader.with(this).blur().overlayColor(R.color.fcu4_95).load(it.avatar).into(findViewById<ImageView>(R.id.meeting_fra_phone_background))
            // The refuse button's label is a string resource supplied by the call object.
            findViewById<PhoneIconView>(R.id.meeting_vs_calling_refuse).setText(it.rejectTextResId)
        }
    }

    /**
     * Left empty, so the back key does not dismiss the call screen. It closes only through finish,
     * triggered by the view model or a missing extra.
     */
    override fun onBackPressed() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.meeting_act_calling_new)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The full-screen bar and the transparent status bar are applied only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.setFullScreenBar(this)
            StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, false)
        }
        findViewById<ViewStub>(R.id.meeting_fra_phone_vs).setLayoutResource(R.layout.meeting_vs_calling)
        // The layout is set before inflate, which replaces the stub with the call views that
        // bindCallInfo and bindButtons look up by id.
        findViewById<ViewStub>(R.id.meeting_fra_phone_vs).inflate()

        val pCalling = intent.getSerializableExtra("MEETING_CALLING")
        if (pCalling == null) {
            finish()
        } else {
            // A Serializable extra that is not an IMeetingCalling makes this cast throw.
            calling = pCalling as IMeetingCalling
            // The view model gets the call before the buttons are bound, so accept and refuse
            // always have a call to act on.
            callingViewModel.setMeetingCalling(calling!!)
            bindCallInfo()
            observeViewModel()
            bindButtons()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        callingViewModel.closeLiveData().removeObserver(finishObserver)
        // Runs on every destroy, including the early finish when no call extra was given.
        MeetingCallManager.getInstance().release()
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context?, calling: IMeetingCalling?): Intent {
            return Intent(context, MeetingCallingActivity::class.java).apply {
                putExtra("MEETING_CALLING", calling)
                // NEW_TASK allows the screen to be started from a non-activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }


}
