/*
 * Operation that answers whether a feature is supported. onExecute ignores the request and
 * response and passes true to the callback on every call. getCallbackClass returns the Callback
 * interface type to the CallbackOperation base class.
 */
package com.galvonex.web.operation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.model.OperationRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.OperationResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallbackOperation;

public class FeatureOperation extends CallbackOperation<FeatureOperation.Callback> {

    public interface Callback {
        void onResult(boolean hasFeature);
    }

    public FeatureOperation(Activity context, Object... params) {
        super(context, params);
    }

    @Override
    protected void onExecute(OperationRequest request, OperationResponse response, Callback callback) {
        //TODO 询问是否支持这个功能
        callback.onResult(true);
    }

    @Override
    protected Class<Callback> getCallbackClass() {
        return Callback.class;
    }
}
