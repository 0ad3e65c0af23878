/*
 * Sends the ID number set through setIdentityId to /person/identityId as a JSON body. The reply
 * value is thrown away, since parse returns null.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Sets the signed-in user's ID number; "" clears it. */
public class ChangeIdentityIdRequest extends PureJSONRequest<Void> {
    private String identityId;

    public ChangeIdentityIdRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/person/identityId"), callback);
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // An empty string is sent as "identityId":"". A null, when setIdentityId was never called,
        // leaves the key out, because put with null removes it, so the body is {}.
        return new JSONObject().put("identityId", identityId).toString();
    }

    @Override
    protected Void parse(String data) {
        return null;
    }
}
