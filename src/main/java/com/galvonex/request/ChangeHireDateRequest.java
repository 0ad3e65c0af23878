/*
 * Sends the hire date set through setHireDate to /person/hireDate as a JSON body. The reply value
 * is thrown away, since parse returns null.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Sets the signed-in user's hire date ("yyyy-M-d"). */
public class ChangeHireDateRequest extends PureJSONRequest<Void> {
    private String hireDate;

    public ChangeHireDateRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/person/hireDate"), callback);
    }

    public void setHireDate(String hireDate) {
        this.hireDate = hireDate;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // setHireDate has to be called before the body is built. While hireDate is null,
        // JSONObject.put removes the key, so the body becomes {}.
        return new JSONObject().put("hireDate", hireDate).toString();
    }

    @Override
    protected Void parse(String data) {
        return null;
    }
}
