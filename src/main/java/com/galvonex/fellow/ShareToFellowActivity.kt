/*
 * Opens text shared from another app in a web page for sending to colleagues, but only for a
 * logged-in user. When nobody is logged in, getWebParams shows a toast, falls back to the default
 * page and sets loginRequired. initContent then reads that flag and closes the screen.
 */
package com.galvonex.fellow

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.TLEDU.yzj.R
import com.melvenix.android.util.SchemeOutUtil
import com.melvenix.android.util.ToastUtils
import com.galvonex.account.login.AccountManager
import com.galvonex.log.AppLogger
import com.galvonex.web.ui.WebActivity
import com.galvonex.web.ui.WebParams

class ShareToFellowActivity : WebActivity() {
    private val tag = ShareToFellowActivity::class.java.simpleName

    /**
     * Set only by getWebParams when no user is logged in. It stays false otherwise, so initContent
     * leaves the page open.
     */
    private var loginRequired = false
    override fun getWebParams(intent: Intent?): WebParams {
        return if (AccountManager.isLogin()) {
            val extra: String? = intent?.getStringExtra(Intent.EXTRA_TEXT)
            AppLogger.d(tag, "getWebParams : $extra")

            val params = Bundle()
            params.putString("source", "shareColleague")
            params.putString("from", getString(R.string.app_name))
            params.putString("type", "text")
            // A missing EXTRA_TEXT is sent as empty content rather than as the text "null".
            params.putString("content",extra?:"")
            WebParams.Builder().appId("10171")
                .urlParams(SchemeOutUtil.encodeUrl(null, params)).create()
        } else {
            loginRequired = true
            ToastUtils.showToast(R.string.personcontact_select_login_first)
            super.getWebParams(intent)
        }
    }

    override fun initContent() {
        super.initContent()
        // Without login the page closes shortly after being set up
        if (loginRequired) {
            // Closes the screen 50 ms later through a Handler on the calling thread's looper. The
            // isFinishing check skips the call if the activity is already closing.
            Handler().postDelayed({
                if (!isFinishing) {
                    finish()
                }
            }, 50)
        }
    }
}
