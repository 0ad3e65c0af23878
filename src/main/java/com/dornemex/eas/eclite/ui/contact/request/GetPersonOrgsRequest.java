/*
 * Posts an empty JSON object to the person-orgs endpoint and parses the answer array into OrgInfo
 * objects. It then stores the raw answer text in KvStore. The callback receives the parsed list,
 * and a malformed answer becomes a ParseException.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.dornemex.eas.eclite.ui.contact.org.OrgInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.data.prefs.kv.KvStore;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in person's departments. The answer is also saved under saveMyOrgListCache, which
 * the colleague tab restores on its next start.
 */
public class GetPersonOrgsRequest extends PureJSONRequest<List<OrgInfo>> {

    public GetPersonOrgsRequest(Response.ResponseCallback<List<OrgInfo>> callback) {
        super(UrlUtils.buildUrl("/openaccess/user/getPersonOrgs"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected List<OrgInfo> parse(String data) throws ParseException {
        try {
            JSONArray array = new JSONArray(data);
            List<OrgInfo> orgs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws for an element that is not an object, which ends parsing
                // with a ParseException; the opt getters instead give "" or 0 for missing fields.
                JSONObject org = array.getJSONObject(i);
                OrgInfo item = new OrgInfo();
                item.setId(org.optString("id"));
                item.setName(org.optString("name"));
                item.setLongName(org.optString("longName"));
                item.setWeights(org.optInt("weights", 0));
                orgs.add(item);
            }
            // The raw text is saved only after every element has parsed, so an unreadable answer
            // never replaces the stored copy.
            KvStore.getInstance().encode("saveMyOrgListCache", data);
            return orgs;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
