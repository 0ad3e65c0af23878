package com.galvonex.request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One page of the external persons changed after updateTime, oldest first. */
public class ExtUpdatePersonsRequest extends PureJSONRequest<ExtUpdatePersonsRequest.Resp> {
    private final long updateTime;

    public ExtUpdatePersonsRequest(long updateTime, Response.ResponseCallback<Resp> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/extPersonUpdate.action"), callback);
        this.updateTime = updateTime;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // For the first page, pass 0 or the last time stored. For later pages, pass the previous
        // Resp.updateTime.
        return new JSONObject().put("updateTime", updateTime).toString();
    }

    @Override
    protected Resp parse(String data) {
        // Gson fills fields by name; keys that are missing leave null, 0 or false.
        return new Gson().fromJson(data, Resp.class);
    }

    public static class Resp {
        public List<PersonDetail> list;
        /** Change time of the page's last person: where the next page starts. */
        public long updateTime;
        /**
         * When this is false, this page is the last one.
         */
        public boolean more;
    }
}
