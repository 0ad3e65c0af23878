/*
 * Turns down every bridge request for this operation: execute marks the reply asynchronous and
 * fails it through mResponse with the tip_local_contact_js_api_off string, and the activity-result
 * hook claims no result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.TLEDU.yzj.R;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;

public class LocalContactOperation extends ActivityOperation implements ActivityResultHandler {
    public LocalContactOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(BridgeRequest request, BridgeResponse callback) throws Exception {
        // The reply is flagged asynchronous. The answer then goes out through mResponse, not
        // through the callback parameter.
        callback.setAsync(true);
        mResponse.onFail(ResourceUtils.getString(R.string.tip_local_contact_js_api_off));
        return;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        return false;
    }
}
