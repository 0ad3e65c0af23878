/*
 * Shows who can see an app, using permission data from the shared detail view model. loadData
 * attaches an observer and then asks the view model to load that data for appId. Each emission
 * hides both layouts, keeps the entity, and shows one layout according to openType. Either change
 * control opens AppModifyScopeActivity with the current entity, and a successful result under
 * request code 2177 runs loadData again.
 */
package com.galvonex.newappcenter.ui.detail.scope

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dornemex.eas.eclite.model.Me
import com.galvonex.appcenter.R
import com.galvonex.newappcenter.data.AppPermissionEntity
import com.galvonex.newappcenter.ui.detail.AppModifyScopeActivity
import com.galvonex.newappcenter.ui.detail.BaseAppDetailFragment
import com.galvonex.newappcenter.view.CustomAllowedListView
import com.galvonex.room.appcenter.AppEntity

class AppScopeFragment : BaseAppDetailFragment(), View.OnClickListener {
    /**
     * Shown for openType 1 and for any value outside 2..6.
     */
    private lateinit var normalScopeLayout: LinearLayout
    private lateinit var scopePic: ImageView
    private lateinit var scopeCompany: TextView
    private lateinit var scopeType: TextView
    private lateinit var scopeChange: TextView
    private lateinit var customScopeLayout: LinearLayout
    private lateinit var allowedList: CustomAllowedListView

    /**
     * Assigned only inside the permission observer, so it holds the latest emitted entity; being
     * lateinit, reading it before the first emission throws.
     */
    private lateinit var permissionEntity: AppPermissionEntity

    override fun getLayoutId(): Int {
        return R.layout.m_appcenter_frg_app_scope
    }

    override fun initViews(view: View) {
        normalScopeLayout = view.findViewById(R.id.view_scope_normal)
        scopePic = view.findViewById(R.id.iv_scope_pic)
        scopeCompany = view.findViewById(R.id.tv_scope_company)
        scopeType = view.findViewById(R.id.tv_scope_type)
        scopeChange = view.findViewById(R.id.tv_scope_change)
        customScopeLayout = view.findViewById(R.id.view_scope_custom)
        allowedList = view.findViewById(R.id.allowed_list)

        //不编辑
        allowedList.setEditMode(false)
    }

    override fun initListener() {
        scopeChange.setOnClickListener(this)
        allowedList.setOnChangeClickListener(this)
    }

    override fun loadData() {
        getAppDetailViewModel().getAppPermissionData().observe(this, Observer { data ->
            normalScopeLayout.visibility = View.GONE
            customScopeLayout.visibility = View.GONE

            permissionEntity = data
            // For example, openType 4 falls in 2..6 and shows the custom list, while 0 or 7 reach
            // the else branch and show the private admin scope.
            when (data.openType) {
                //全可见
                1 -> {
                    normalScopeLayout.visibility = View.VISIBLE
                    scopePic.setImageResource(R.drawable.m_appcenter_scope_all)
                    scopeCompany.text = Me.get().currentCompanyName
                    scopeType.setText(R.string.m_appcenter_scope_all)
                }
                //自定义
                in 2..6 -> {
                    customScopeLayout.visibility = View.VISIBLE
                    allowedList.setData(data)
                }
                else -> {
                    normalScopeLayout.visibility = View.VISIBLE
                    scopePic.setImageResource(R.drawable.m_appcenter_scope_admin)
                    scopeCompany.setText(R.string.m_appcenter_scope_private)
                    scopeType.setText(R.string.m_appcenter_scope_admin)
                }

            }
        })
        // The observer is attached before this request so the loaded result reaches it.
        getAppDetailViewModel().loadAppPermission(appId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // This fragment listens to both the scope text and the allowed list's change callback,
            // so both ids lead to the same editor.
            R.id.tv_scope_change, R.id.tv_scope_custom_change -> {
                val intent = Intent(activity, AppModifyScopeActivity::class.java)
                intent.putExtra("extra_appId", appId)
                intent.putExtra("extra_appName", appName)
                intent.putExtra("extra_app_permission_detail", permissionEntity)
                // Request code 2177 must match the check in onActivityResult.
                startActivityForResult(intent, 2177)
            }
        }
    }

    companion object {
        fun newInstance(
            app: AppEntity?,
            appId: String,
            appName: String
        ): BaseAppDetailFragment {
            // The app is stored under "portal", and the id and name under the same keys later
            // passed to AppModifyScopeActivity.
            return AppScopeFragment().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putSerializable("portal", app)
                    bundle.putString("extra_appId", appId)
                    bundle.putString("extra_appName", appName)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed change from the scope editor triggers a reload; a cancelled edit leaves
        // the shown scope unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 2177) {
            loadData()
        }
    }
}
