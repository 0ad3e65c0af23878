/*
 * Shows a short toast with a custom layout at the bottom of the screen, raised by a dimension
 * resource. It keeps only one of its toasts visible by cancelling the previous one before showing
 * the next.
 */
package com.galvonex.meeting.common.toast

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.flyco.roundview.RoundTextView
import com.galvonex.meeting.common.R

class ToastHelper(private val activity: Activity, private val marginBottomResId: Int = R.dimen.meeting_common_toast_margin_bottom) {
    private val tag = ToastHelper::class.java.simpleName
    private var toast: Toast? = null

    fun showToast(msg: String) {
        toast?.cancel()
        toast = Toast.makeText(activity.applicationContext, msg, Toast.LENGTH_SHORT)
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val toastView = inflater.inflate(R.layout.meeting_toast, null)
        val tvToast = toastView.findViewById<RoundTextView>(R.id.meeting_toast_tv)
        tvToast.text = msg
        toast?.view = toastView
        // getDimension returns pixels as a float and toInt truncates; for example, 24.6 px becomes
        // a 24 px offset from the bottom.
        toast?.setGravity(Gravity.BOTTOM, 0, activity.resources.getDimension(marginBottomResId).toInt())
        toast?.show()
    }
}
