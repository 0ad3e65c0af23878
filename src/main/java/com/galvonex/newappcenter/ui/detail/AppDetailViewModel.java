/*
 * Holds an app's visibility scope for the screens that show or change it. loadAppPermission posts
 * the appId as a JSON body to the permission endpoint. Request.parseResponse hands parse the
 * envelope's data field, and Gson turns that into an AppPermissionEntity. On success the entity
 * becomes appPermissionData's value, which observers receive.
 */
package com.galvonex.newappcenter.ui.detail;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.newappcenter.data.AppPermissionEntity;
import com.google.gson.Gson;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** An app's details: who may see it. */
public class AppDetailViewModel extends AndroidViewModel {
    /**
     * Keeps the last scope fetched; a failed load does not clear it.
     */
    private final MutableLiveData<AppPermissionEntity> appPermissionData = new MutableLiveData<>();

    public AppDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<AppPermissionEntity> getAppPermissionData() {
        return appPermissionData;
    }

    /** Fetches the app's scope; a failure shows the server's message and keeps the last one. */
    public void loadAppPermission(final String appId) {
        // The POST body is {"appId": appId}, from getPureJSON below, and the answer goes to the
        // ResponseCallback.
        NetworkClient.getInstance().enqueue(new PureJSONRequest<AppPermissionEntity>(UrlUtils.buildUrl("appcenter/app/permission"),
                new Response.ResponseCallback<AppPermissionEntity>() {
                    @Override
                    protected void onSuccess(AppPermissionEntity result) {
                        appPermissionData.setValue(result);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // Only a toast with the server's message is shown; appPermissionData keeps
                        // whatever value it had.
                        ToastUtils.showMessage(getApplication(), e.getErrorMessage());
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("appId", appId).toString();
            }

            @Override
            protected AppPermissionEntity parse(String data) {
                // data is the envelope's data field as JSON text; when that field is missing or
                // null, Gson gets null and returns null, which is then set as the value.
                return new Gson().fromJson(data, AppPermissionEntity.class);
            }
        });
    }
}
