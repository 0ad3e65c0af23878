/*
 * execute finds the host-passed callback of the type getCallbackClass names, then hands it to
 * onExecute with the request and response wrapped for the operation.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.TLEDU.yzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.model.OperationRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.OperationResponse;

/** A bridge operation answered by a callback its host passed; without one the call fails. */
public abstract class CallbackOperation<C> extends ParamOperation {
    public CallbackOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(BridgeRequest request, BridgeResponse response) throws Exception {
        // getArgument returns the first passed object of that class; casting null yields null,
        // which the next check catches.
        C callback = getCallbackClass().cast(getArgument(getCallbackClass()));
        if (callback == null) {
            // The reply fails with the has_no_bridge string and onExecute is never reached.
            response.fail(mActivity.getString(R.string.has_no_bridge));
            return;
        }
        // Fresh wrappers are made on each call; they only forward to the same request and
        // response.
        onExecute(new OperationRequest(request), new OperationResponse(response), callback);
    }

    protected abstract void onExecute(OperationRequest request, OperationResponse response, C callback);

    protected abstract Class<C> getCallbackClass();
}
