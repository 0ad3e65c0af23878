/*
 * Shows one department. It posts the orgId extra as JSON to the structure endpoint and parses the
 * reply into a JSONObject. On success it sets the title to the department's name and adds one
 * tappable row per member. On failure it shows the error message in a toast.
 */
package com.galvonex.contact.navorg;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.PersonDetailNavigator;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One department (extra orgId): titled with its name, listing its members. */
public class OrganStructureActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_organ_structure);
        initActionBar(this);
        // A missing extra gives null, and the body then has no orgId key, because org.json drops
        // null values.
        final String orgId = getIntent().getStringExtra("orgId");
        NetworkClient.getInstance().enqueue(new PureJSONRequest<JSONObject>(UrlUtils.buildUrl("/org/structure"),
                new Response.ResponseCallback<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject org) {
                        showOrg(org);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        ToastUtils.showMessage(OrganStructureActivity.this, e.getErrorMessage());
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("orgId", orgId).toString();
            }

            @Override
            protected JSONObject parse(String data) throws ParseException {
                try {
                    return new JSONObject(data);
                } catch (JSONException e) {
                    // Malformed JSON is rethrown as ParseException, the only checked exception
                    // that parse declares.
                    throw new ParseException(e);
                }
            }
        });
    }

    private void showOrg(JSONObject org) {
        // A reply without a name sets an empty title, because optString returns "" for a missing
        // key.
        titleBar.setTopTitle(org.optString("name"));
        LinearLayout list = findViewById(R.id.ll_org_persons);
        JSONArray persons = org.optJSONArray("persons");
        // A missing or non-array persons field makes optJSONArray return null. The list then stays
        // empty, though the title is still set.
        for (int i = 0; persons != null && i < persons.length(); i++) {
            final JSONObject person = persons.optJSONObject(i);
            // Rows reuse the colleague tab's person item layout and its name and job fields.
            View row = getLayoutInflater().inflate(R.layout.colleague_person_item, list, false);
            ((TextView) row.findViewById(R.id.tv_colleague_name)).setText(person.optString("name"));
            ((TextView) row.findViewById(R.id.tv_colleague_job)).setText(person.optString("jobTitle"));
            // Each row captures its own person; a missing name or id is passed on as an empty
            // string.
            row.setOnClickListener(v -> PersonDetailNavigator.openPersonDetail(this, person.optString("name"), person.optString("id")));
            list.addView(row);
        }
    }
}
