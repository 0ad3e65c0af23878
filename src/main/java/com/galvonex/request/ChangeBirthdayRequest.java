/*
 * Builds the request body from the birthday text and the lunar flag and sends it to
 * /person/birthday as a pure JSON request. The reply carries no value, since parse returns null.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Sets the signed-in user's birthday ("yyyy-M-d") and whether it is kept by the lunar calendar. */
public class ChangeBirthdayRequest extends PureJSONRequest<Void> {
    private final String birthday;
    private final boolean isLunar;

    public ChangeBirthdayRequest(String birthday, boolean isLunar, Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/person/birthday"), callback);
        this.birthday = birthday;
        this.isLunar = isLunar;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Both values are sent as given, and birthday is not checked against the yyyy-M-d form
        // here; for example, the body is {"birthday":"1990-3-7","isLunar":true}.
        return new JSONObject().put("birthday", birthday).put("isLunar", isLunar).toString();
    }

    @Override
    protected Void parse(String data) {
        return null;
    }
}
