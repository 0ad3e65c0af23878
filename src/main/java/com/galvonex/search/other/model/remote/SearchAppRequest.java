/*
 * Builds the JSON body for an app search call and turns its JSON reply into an AppSearchResult.
 * The caller sets eid, key, page and count before the request is sent. getPureJSON reads those
 * fields, and parse copies hasMore and count from the reply and turns each entry of its list array
 * into an AppEntity.
 */
package com.galvonex.search.other.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.log.AppLogger;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.search.entity.AppSearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAppRequest extends PureJSONRequest<AppSearchResult> {

    public String eid;
    public String key;
    public int page, count;

    public SearchAppRequest(Response.ResponseCallback<AppSearchResult> callback) {
        super(UrlUtils.buildUrl("openaccess/lightapp/huntApp"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", eid);
        object.put("key", key);
        object.put("page", page);
        object.put("count", count);

        AppLogger.d("asos", "SearchAppRequest getPureJSON : " + object.toString());
        return object.toString();
    }

    @Override
    protected AppSearchResult parse(String response) throws ParseException {
        try {
            JSONObject object = new JSONObject(response);
            AppSearchResult bean = new AppSearchResult();
            bean.hasMore = object.optBoolean("hasMore");
            bean.count = object.optInt("count");
            JSONArray array = object.optJSONArray("list");
            // The list is set to non-null before the array is checked, so a reply without a list
            // array yields an empty list rather than null.
            bean.list = new ArrayList<AppEntity>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    AppEntity parsedItem = AppEntity.Companion.parse(array.getJSONObject(i));
                    // Entries that AppEntity.Companion.parse returns as null are dropped, so list
                    // can be shorter than both the array and the reported count.
                    if (parsedItem != null) {
                        bean.list.add(parsedItem);
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            // Any failure is rethrown wrapped in ParseException, such as a reply that is not a
            // JSON object or an array entry that is not an object.
            throw new ParseException(e);
        }
    }
}
