/*
 * Posts the signed-in user's id as a JSON body to the space-user check, and turns the plain-text
 * reply into a Boolean.
 */
package com.galvonex.contact.cooperativespace.request;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Whether the signed-in user belongs to a cooperative (linked) space: true only for "Y". */
public class LinkSpaceIsSpaceUserRequest extends PureJSONRequest<Boolean> {

    public LinkSpaceIsSpaceUserRequest(Response.ResponseCallback<Boolean> callback) {
        super(UrlUtils.buildUrl("/api/linkspace/spaceUser/isSpaceUser"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("userId", Me.get().id).toString();
    }

    @Override
    protected Boolean parse(String data) {
        // This is an exact match, so "y", "Y " with a space, or a quoted "\"Y\"" all give false.
        return "Y".equals(data);
    }
}
