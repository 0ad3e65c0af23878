/*
 * Refreshes the meeting banner through MeetingManager when the app returns to the foreground or
 * the network comes back. The refresh runs only while the screen is resumed, not hidden and
 * online. Those events set needRefresh, and checkAndRefreshBanner clears it only once all three
 * conditions hold. A missed event is therefore replayed on the next resume, unhide or reconnect.
 * The foreground listener and the connectivity receiver are registered at construction and removed
 * in onCleared.
 */
package com.galvonex.meeting.common.banner

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.melvenix.android.util.ResourceUtils
import com.galvonex.log.AppLogger
import com.galvonex.meeting.common.toast.MeetingManager
import com.galvonex.utils.AppForegroundMonitor
import com.galvonex.vm.AndroidLifecycleViewModel

class MeetingBannerViewModel(application: Application) : AndroidLifecycleViewModel(application) {
    companion object {
        fun obtain(fragment: Fragment): MeetingBannerViewModel {
            return AndroidLifecycleViewModel.create(fragment, MeetingBannerViewModel::class.java)
        }
    }

    /**
     * Pending-refresh flag. It stays true until a refresh actually runs, so it is never lost while
     * the screen is paused, hidden or offline.
     */
    private var needRefresh = false
    private var visible = true
    private var isHidden = false

    private val foregroundListener = object : AppForegroundMonitor.Listener {
        override fun onForeground(activity: Activity) {
            needRefresh = true
            checkAndRefreshBanner()
        }

        override fun onBackground(activity: Activity) {
        }
    }

    private val connectivityReceiver = ConnectivityReceiver()
    /**
     * Example: returning from the background while offline leaves needRefresh true. When the
     * receiver later sees the network return, it sets needRefresh again and the refresh runs then.
     */
    private fun checkAndRefreshBanner() {
        if (needRefresh && visible && !isHidden) {
            if (connectivityReceiver.isAvailable()) {
                needRefresh = false
                AppLogger.d("MeetingBannerViewModel", "checkAndRefreshBanner : ")
                MeetingManager.getInstance().refresh()
            }
        }
    }

    init {
        AppForegroundMonitor.getInstance().addListener(foregroundListener)
        try {
            // A registration failure is only printed. The receiver then never gets broadcasts and
            // keeps its initial availability.
            application.registerReceiver(connectivityReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCleared() {
        super.onCleared()

        AppForegroundMonitor.getInstance().removeListener(foregroundListener)
        try {
            getApplication<Application>().unregisterReceiver(connectivityReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onHiddenChanged(hidden: Boolean) {
        AppLogger.d("MeetingBannerViewModel", "onHiddenChanged : $hidden")
        isHidden = hidden
        checkAndRefreshBanner()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
        if (event == Lifecycle.Event.ON_PAUSE) {
            visible = false
        } else if (event == Lifecycle.Event.ON_RESUME) {
            visible = true
            checkAndRefreshBanner()
        }
    }

    /**
     * Refreshes unconditionally, ignoring needRefresh, visibility and network state.
     */
    fun start() {
        AppLogger.d("MeetingBannerViewModel", "start : ")
        MeetingManager.getInstance().refresh()
    }

    private inner class ConnectivityReceiver : BroadcastReceiver() {
        /**
         * Seeded at construction, so the first broadcast is compared against the network state
         * when the view model was created.
         */
        private var available = ResourceUtils.NetworkUtils.isNetworkAvailable()
        fun isAvailable(): Boolean {
            return available
        }

        override fun onReceive(context: Context, intent: Intent) {
            val newAvailable = ResourceUtils.NetworkUtils.isNetworkAvailable()
            AppLogger.d("MeetingBannerViewModel", "onReceive: $newAvailable")
            // Only an offline-to-online change triggers a refresh. Repeated online broadcasts and
            // going offline just update the flag.
            if (newAvailable && !available) {
                AppLogger.d("MeetingBannerViewModel", "onReceive : not to available")
                needRefresh = true
                // Set before the check because checkAndRefreshBanner reads isAvailable and would
                // otherwise still see the network as down.
                available = true
                checkAndRefreshBanner()
            }

            available = newAvailable
        }
    }
}
