/*
 * Lets a web page pick a map location and returns it as JSON. execute reads the page's coordinates
 * and flags, then opens SelectLocationActivityV2 for a result under RequestCodes.SELECT_LOCATION.
 * onActivityResult turns the returned serialized YZJLocation into JSON and sends it through
 * mResponse. The location permission group is declared as required, and onPermissionsGranted
 * returns false. A cancel, a missing location or a JSON error is sent as a failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.TLEDU.yzj.R;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.handler.PermissionRequirer;
import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.permission.PermissionGroups;
import com.galvonex.ui.activity.SelectLocationActivityV2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机地址。
 */
public class LocationPickOperation extends ActivityOperation implements PermissionRequirer, ActivityResultHandler {

    public LocationPickOperation(Activity activity) {
        super(activity);
    }

    @Override
    public String[] getRequiredPermissions() {
        return PermissionGroups.LOCATION;
    }

    @Override
    public boolean onPermissionsGranted(String[] grantedPermissions) {
        return false;
    }

    @Override
    public void execute(BridgeRequest request, BridgeResponse callback) throws Exception {
        JSONObject params = request.getParams();
        // Without params, the failure is set on the callback directly and no picker opens.
        if (params == null) {
            callback.setSuccess(false);
            callback.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        callback.setAsync(true);
        // optDouble gives NaN for a missing key, so absent coordinates reach the picker as NaN
        // unless isLocation is true.
        double latitude = params.optDouble("latitude");
        double longitude = params.optDouble("longitude");
        boolean requireCenterLocation = params.optBoolean("isLocation");//在地图中显示并选中当前位置，是否选择当前位置
        boolean isFullMap = params.optBoolean("isFullMap");//是否为全屏地图
        YZJLocation oldLocation= new YZJLocation();
        oldLocation.setLatitude(latitude);
        oldLocation.setLongitude(longitude);
        // With isLocation true, the page's coordinates are dropped and null is passed as the old
        // location.
        if(requireCenterLocation){
            oldLocation=null;
        }
        Intent intent = SelectLocationActivityV2.createIntent(mActivity, oldLocation, isFullMap);
        mActivity.startActivityForResult(intent, RequestCodes.SELECT_LOCATION);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK under SELECT_LOCATION with non-null data replies with a location.
        // RESULT_OK with another code or with null data sends nothing, and any other result code
        // is reported as user_cancel.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCodes.SELECT_LOCATION) {
                if (data != null) {
                    handleLocationResult(resultCode, data);
                }
            }
        } else {
            mResponse.fail(ResourceUtils.getString(R.string.user_cancel));
            mResponse.sendResult();
        }
        return false;
    }

    /**
     * Sends the serialized YZJLocation from the location extra as JSON. The success branch returns
     * early so sendResult runs once, while a null location or a JSONException falls through to the
     * shared sendResult at the end.
     */
    private void handleLocationResult(int resultCode, Intent data) {
        YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
        if (null != location){
            try {
                mResponse.setData(YZJLocation.kdLocationToJson(location));
                mResponse.setSuccess(true);
                mResponse.sendResult();
                return;
            }catch (JSONException e){
                mResponse.fail(e.getMessage());
            }
        } else {
            mResponse.fail(ResourceUtils.getString(R.string.user_cancel));
        }
        mResponse.sendResult();
    }
}
