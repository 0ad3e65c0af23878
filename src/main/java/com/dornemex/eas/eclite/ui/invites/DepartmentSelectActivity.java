/*
 * Fetches the organisation's departments with a GET request and builds one clickable text row per
 * department in a LinearLayout. The row whose id equals the intent's current department id is
 * recoloured. Tapping any row finishes the screen with RESULT_OK and the department's full name,
 * short name and id. A failed request only shows a toast and leaves the screen without rows.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.JSONArrayRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the organisation's departments by full name, the current one (intent_edit_person_orgid)
 * marked; a pick returns department_names (full name), department_name and department_id.
 */
public class DepartmentSelectActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_department_select);
        initActionBar(this);
        NetworkClient.getInstance().enqueue(new JSONArrayRequest(Request.GET, UrlUtils.buildUrl("/org/departments"),
                new Response.ResponseCallback<JSONArray>() {
                    @Override
                    protected void onSuccess(JSONArray departments) {
                        showDepartments(departments);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        ToastUtils.showMessage(DepartmentSelectActivity.this, e.getErrorMessage());
                    }
                }));
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.profile_department_select);
    }

    private void showDepartments(JSONArray departments) {
        LinearLayout list = findViewById(R.id.ll_departments);
        // When the caller passes no current id, currentId is null and equals never matches, so no
        // row is marked.
        String currentId = getIntent().getStringExtra("intent_edit_person_orgid");
        for (int i = 0; i < departments.length(); i++) {
            // Declared final so that each row's click listener keeps its own department object.
            final JSONObject department = departments.optJSONObject(i);
            // The row is inflated against the container without being attached, so it takes the
            // container's layout params and addView below adds it once.
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.setting_phones_item, list, false);
            row.setText(department.optString("longName"));
            // The ids are compared as strings; optString gives "" for a missing id, which matches
            // only an empty current id.
            if (department.optString("id").equals(currentId)) {
                row.setTextColor(getResources().getColor(R.color.theme_fc18));
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("department_names", department.optString("longName"));
                    data.putExtra("department_name", department.optString("name"));
                    data.putExtra("department_id", department.optString("id"));
                    // All three extras come from the same JSON object whose full name the tapped
                    // row shows.
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
            list.addView(row);
        }
    }
}
