/*
 * Turns the paging and filter values set through the setters into a JSON body, and parses the
 * reply, a JSON array, into PersonDetail objects with Gson. The body is built from the fields only
 * when sent, so all setters should be called first.
 */
package com.galvonex.contact.cooperativespace.request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One page of the users of a cooperative space who come from one partner team, of one user type. */
public class LinkSpacePartnerUsersListRequest extends PureJSONRequest<List<PersonDetail>> {
    private int page;
    private int size;
    private String spaceId;
    private String partnerId;
    private String userType;

    public LinkSpacePartnerUsersListRequest(Response.ResponseCallback<List<PersonDetail>> callback) {
        super(UrlUtils.buildUrl("/api/linkspace/spaceUser/partnerUsers"), callback);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // An unset string field leaves its key out of the body, because org.json drops null
        // values. An unset page or size is sent as 0.
        return new JSONObject().put("spaceId", spaceId).put("partnerId", partnerId).put("userType", userType)
                .put("page", page).put("size", size).toString();
    }

    @Override
    protected List<PersonDetail> parse(String data) {
        // The anonymous TypeToken subclass keeps the generic List<PersonDetail> type, so Gson
        // builds PersonDetail elements rather than generic maps.
        return new Gson().fromJson(data, new TypeToken<List<PersonDetail>>() {
        }.getType());
    }
}
