/*
 * Lets a web page pick chat groups. execute opens GroupSelectListActivity on the UI thread with
 * the page's isMulti and keyword. On RESULT_OK, the selection is read from the ContactCache
 * singleton rather than from the result intent, then sent as {"groups": [{groupId, groupName}]}.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.TLEDU.yzj.R;
import com.melvenix.android.util.ContactCache;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectGroupsOperation extends ActivityOperation implements ActivityResultHandler {

    /**
     * A request code local to this class, compared in onActivityResult instead of a RequestCodes
     * constant.
     */
    private final int REQUEST_CODE = 1;

    public SelectGroupsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, BridgeResponse callback) throws Exception {
        JSONObject params = request.getParams();
        mResponse.setAsync(true);
        // Null params fail the reply before any screen opens.
        if (params == null) {
            mResponse.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, GroupSelectListActivity.class);
                intent.putExtra("forward_multi_mode", params.optBoolean("isMulti"));
                intent.putExtra("keyword", params.optString("keyword"));
                intent.putExtra("from_select_groups_bridge", true);
                mActivity.startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Another request code fails with an empty message. For REQUEST_CODE, RESULT_OK with data
        // succeeds and with null data fails; other result codes send nothing.
        if (requestCode != REQUEST_CODE) {
            mResponse.onFail("");
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                mResponse.onSuccess(buildGroupsJson());
            } else {
                mResponse.onFail("");
            }
        }
        return false;
    }

    /**
     * Copies the cached selection into a new list and clears the cache before building JSON.
     * Example: two cached PersonDetail entries fill array slots 0 and 1 with their id and name. A
     * JSONException returns null, which is then passed to onSuccess.
     */
    private JSONObject buildGroupsJson() {
        List<PersonDetail> picked = (List<PersonDetail>) ContactCache.getInstance().getData();
        List<PersonDetail> list = new ArrayList<>();
        // A null cache value yields an empty groups array.
        if (picked != null) {
            list.addAll(picked);
        }
        ContactCache.getInstance().clear();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject groupJSON = new JSONObject();
                groupJSON.put("groupId", list.get(i).id);
                groupJSON.put("groupName", list.get(i).name);
                array.put(i, groupJSON);
            }
            JSONObject resultJson = new JSONObject();
            resultJson.put("groups", array);
            return resultJson;
        } catch (JSONException e) {
            return null;
        }
    }
}
