/*
 * Sends the date given to setPositiveDate as the positiveDate field of a JSON body, and ignores
 * what the reply contains.
 */
package com.galvonex.contact.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Sets the signed-in user's positive (end of probation) date ("yyyy-M-d"). */
public class ChangePositiveDateRequest extends PureJSONRequest<Void> {
    private String positiveDate;

    public ChangePositiveDateRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("/person/positiveDate"), callback);
    }

    /**
     * Call this before sending; a null date leaves the key out of the body.
     */
    public void setPositiveDate(String positiveDate) {
        this.positiveDate = positiveDate;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("positiveDate", positiveDate).toString();
    }

    @Override
    protected Void parse(String data) {
        // Success carries no value, so the callback always gets null here.
        return null;
    }
}
