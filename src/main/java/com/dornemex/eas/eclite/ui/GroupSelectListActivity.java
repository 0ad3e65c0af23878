/*
 * Posts the keyword to the server's group search, turns each returned object into a PersonDetail
 * holding the group's id and name, and lists the names. The groups list and the adapter are filled
 * in the same order, so a checked position in the ListView indexes straight into groups when
 * confirm collects them. Single or multiple choice comes from an intent flag. A failed request
 * only shows a toast and leaves the list empty.
 */
package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.JSONArrayRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ContactCache;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks groups of the signed-in user whose names hold the keyword, one or (forward_multi_mode)
 * several. Confirm leaves the picked groups in ContactCache (id = group id, name = group name)
 * and returns RESULT_OK.
 */
public class GroupSelectListActivity extends SwipeBackActivity {
    /**
     * Runs parallel to the names shown on screen: index i here is row i in the list.
     */
    private final List<PersonDetail> groups = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_act_picker);
        initActionBar(this);
        listView = findViewById(R.id.lv_picker);
        // Without forward_multi_mode only one row can be checked at a time, so confirm returns at
        // most one group.
        listView.setChoiceMode(getIntent().getBooleanExtra("forward_multi_mode", false)
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        final String keyword = getIntent().getStringExtra("keyword");
        NetworkClient.getInstance().enqueue(new JSONArrayRequest(Request.POST, UrlUtils.buildUrl("im/groups"),
                new Response.ResponseCallback<JSONArray>() {
                    @Override
                    protected void onSuccess(JSONArray result) {
                        showGroups(result);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        ToastUtils.showMessage(GroupSelectListActivity.this, e.getErrorMessage());
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // A missing keyword is sent as an empty string rather than left out of the
                // parameters.
                params.put("keyword", keyword == null ? "" : keyword);
                return params;
            }
        });
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.web_select_groups);
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(v -> confirm());
    }

    private void showGroups(JSONArray result) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            JSONObject json = result.optJSONObject(i);
            PersonDetail group = new PersonDetail();
            // optString yields an empty string for a missing field, so a group without groupId or
            // groupName still gets a row.
            group.id = json.optString("groupId");
            group.name = json.optString("groupName");
            groups.add(group);
            names.add(group.name);
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    private void confirm() {
        List<PersonDetail> picked = new ArrayList<>();
        // Ticking nothing hands an empty list to ContactCache and still returns RESULT_OK; the
        // result intent carries no extras, so the caller reads the picks from ContactCache.
        for (int i = 0; i < groups.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(groups.get(i));
            }
        }
        ContactCache.getInstance().setData(picked);
        setResult(RESULT_OK, new android.content.Intent());
        finish();
    }
}
