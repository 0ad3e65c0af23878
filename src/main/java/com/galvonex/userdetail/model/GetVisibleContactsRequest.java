/*
 * Request, built on PureJSONRequest, for the "/person/visibleContacts" path, whose JSON body holds
 * the person id and whose reply data Gson turns into a list of LoginContact for the callback.
 */
package com.galvonex.userdetail.model;

import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** The linked contact entries of a person that the signed-in user may see. */
public class GetVisibleContactsRequest extends PureJSONRequest<List<LoginContact>> {
    private final String personId;

    public GetVisibleContactsRequest(String personId, Response.ResponseCallback<List<LoginContact>> callback) {
        super(UrlUtils.buildUrl("/person/visibleContacts"), callback);
        this.personId = personId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Body for id "p1": {"personId":"p1"}.
        return new JSONObject().put("personId", personId).toString();
    }

    @Override
    protected List<LoginContact> parse(String data) {
        // The anonymous TypeToken subclass keeps the generic List<LoginContact> type, which Gson
        // needs to build LoginContact items.
        return new Gson().fromJson(data, new TypeToken<List<LoginContact>>() {
        }.getType());
    }
}
