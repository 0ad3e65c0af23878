/*
 * Edits the user's job title, or shows a read-only list of roles when intent_is_from_roleinfo is
 * true. In edit mode the field starts from extra_setjob. Save posts the text to /person/jobTitle
 * and returns it as jobname only after the server accepts it. In role mode the field is hidden and
 * the roles from intent_roleinfo_data are added as rows.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Edits the signed-in user's job title (extra_setjob): saving sends it to the server and returns
 * it as jobname. Opened with intent_is_from_roleinfo it lists the roles of intent_roleinfo_data
 * instead, read-only.
 */
public class SetMyJobActivity extends SwipeBackActivity {
    private EditText jobInput;
    /**
     * Chosen once from the intent in onCreate. initTitleBar reads it to pick the title and to
     * decide whether a save button exists.
     */
    private boolean fromRoleInfo;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_my_job);
        jobInput = findViewById(R.id.et_job);
        fromRoleInfo = getIntent().getBooleanExtra("intent_is_from_roleinfo", false);
        if (fromRoleInfo) {
            jobInput.setVisibility(View.GONE);
            List<String> roles = (List<String>) getIntent().getSerializableExtra("intent_roleinfo_data");
            LinearLayout list = findViewById(R.id.ll_roles);
            // A missing roles extra leaves the list empty, with no error.
            if (roles != null) {
                for (String role : roles) {
                    // Each row is inflated without attaching so that the list's layout params
                    // apply, then added by hand.
                    TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.setting_phones_item, list, false);
                    row.setText(role);
                    list.addView(row);
                }
            }
        } else {
            // A missing extra sets null, which a TextView shows as empty text.
            jobInput.setText(getIntent().getStringExtra("extra_setjob"));
        }
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(fromRoleInfo ? R.string.profile_roles : R.string.profile_job);
        if (fromRoleInfo) {
            // Role mode returns before the save button is added, so it has no way to save.
            return;
        }
        titleBar.setRightBtnText(R.string.profile_save);
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed, including when it is empty.
                saveJob(jobInput.getText().toString());
            }
        });
    }

    private void saveJob(final String job) {
        // The body is the JSON object {"jobTitle": job}, built from a one-entry map.
        NetworkClient.getInstance().enqueue(new JSONRequest("/person/jobTitle",
                new JSONObject(Collections.singletonMap("jobTitle", job)).toString(),
                new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The screen closes with a result only after the server confirms the
                        // change.
                        setResult(RESULT_OK, new Intent().putExtra("jobname", job));
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // On failure the screen stays open, with the typed text kept, so the user
                        // can save again.
                        ToastUtils.showMessage(SetMyJobActivity.this, e.getErrorMessage());
                    }
                }));
    }
}
