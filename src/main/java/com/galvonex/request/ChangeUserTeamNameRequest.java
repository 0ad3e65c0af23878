/*
 * Sends the team name set through setName to /person/teamName as a JSON body. The reply value is
 * thrown away, since parse returns null.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Sets the signed-in user's name in the team. */
public class ChangeUserTeamNameRequest extends PureJSONRequest<Void> {
    private String name;

    public ChangeUserTeamNameRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/person/teamName"), callback);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // While name is null, JSONObject.put drops the key, so the body is {}; call setName before
        // the request is sent.
        return new JSONObject().put("name", name).toString();
    }

    @Override
    protected Void parse(String data) {
        return null;
    }
}
