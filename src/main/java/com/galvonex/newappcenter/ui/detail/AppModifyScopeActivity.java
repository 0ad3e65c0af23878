/*
 * Lets the user choose between everyone and admins only for one app and save the choice. The
 * starting scope is taken from the intent when one is given. Otherwise an AppDetailViewModel
 * scoped to this activity fetches it and hands it to show. show remembers the entity, and save
 * sends that same entity back with only openType changed, together with appId. A successful save
 * finishes the activity with RESULT_OK.
 */
package com.galvonex.newappcenter.ui.detail;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.galvonex.appcenter.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.newappcenter.data.AppPermissionEntity;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ToastUtils;

/**
 * Changes who may see an app (extra_appId, extra_appName): everyone or the admins only. The
 * current scope comes as extra_app_permission_detail, or is fetched. Saving answers RESULT_OK.
 */
public class AppModifyScopeActivity extends MelveNixFragmentActivity {
    private String appId;
    private AppPermissionEntity permission;
    private RadioGroup scopeChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_appcenter_act_modify_scope);
        // appId is needed both for the fetch below and for the body sent by save.
        appId = getIntent().getStringExtra("extra_appId");
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("extra_appName"));
        findViewById(R.id.btn_left).setOnClickListener(v -> finish());
        TextView save = findViewById(R.id.btn_right);
        save.setText(R.string.m_appcenter_scope_save);
        save.setOnClickListener(v -> save());
        scopeChoice = findViewById(R.id.rg_scope);
        // A scope passed by the caller is shown at once and no request is made.
        AppPermissionEntity given = (AppPermissionEntity) getIntent().getSerializableExtra("extra_app_permission_detail");
        if (given != null) {
            show(given);
        } else {
            // The ViewModel is scoped to this activity, so it is kept across configuration
            // changes.
            AppDetailViewModel viewModel = new ViewModelProvider(this,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(AppDetailViewModel.class);
            // The observer is attached before the load starts, so the fetched scope reaches show.
            viewModel.getAppPermissionData().observe(this, this::show);
            viewModel.loadAppPermission(appId);
        }
    }

    private void show(AppPermissionEntity entity) {
        // The entity is kept so that save sends back its persons and depts unchanged.
        permission = entity;
        int type = entity.getOpenType();
        if (type == 1) {
            scopeChoice.check(R.id.rb_scope_all);
        } else if (type < 2 || type > 6) {
            scopeChoice.check(R.id.rb_scope_admin);
        }
    }

    /** Saves the choice; with none made, the current scope stays. */
    private void save() {
        // If no scope has arrived yet, a fresh entity is used: openType 0 and empty lists.
        final AppPermissionEntity saved = permission != null ? permission : new AppPermissionEntity();
        int checked = scopeChoice.getCheckedRadioButtonId();
        // With no button checked, getCheckedRadioButtonId returns -1 and neither branch runs, so
        // openType keeps its current value.
        if (checked == R.id.rb_scope_all) {
            saved.setOpenType(1);
        } else if (checked == R.id.rb_scope_admin) {
            // 0 falls outside 1 to 6, which the entity reads as admins only.
            saved.setOpenType(0);
        }
        // The body holds the entity's own fields, openType, persons and depts, with appId added
        // next to them.
        JsonObject body = new Gson().toJsonTree(saved).getAsJsonObject();
        body.addProperty("appId", appId);
        NetworkClient.getInstance().enqueue(new JSONRequest("appcenter/app/permission/save", body.toString(),
                new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Tells the caller the scope changed, so it can reload.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        ToastUtils.showMessage(AppModifyScopeActivity.this, e.getErrorMessage());
                    }
                }));
    }
}
