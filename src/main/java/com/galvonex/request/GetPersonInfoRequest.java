/*
 * POSTs the form parameters openToken and personIds to /person/info and uses Gson to read the
 * reply as a list of PersonInfo.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The profiles of the persons whose ids are given (a JSON array); unknown ids are left out. */
public class GetPersonInfoRequest extends Request<List<PersonInfo>> {
    private String openToken;
    private String personIds;

    public GetPersonInfoRequest(Response.ResponseCallback<List<PersonInfo>> callback) {
        super(POST, UrlUtils.buildUrl("/person/info"), callback);
    }

    /**
     * Must be called before the request runs, because getParams reads both fields as they stand,
     * null included.
     */
    public void setParams(String openToken, String personIds) {
        this.openToken = openToken;
        this.personIds = personIds;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("openToken", openToken);
        // personIds is passed on unchanged as JSON array text, for example ["a1","b2"]; it is not
        // split or checked here.
        params.put("personIds", personIds);
        return params;
    }

    @Override
    protected List<PersonInfo> parse(String data) {
        // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
        // PersonInfo objects and not maps. An empty reply gives null, not an empty list.
        return new Gson().fromJson(data, new TypeToken<List<PersonInfo>>() {
        }.getType());
    }
}
