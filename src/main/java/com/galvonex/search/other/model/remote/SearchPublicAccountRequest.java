/*
 * Searches public accounts by name. getPureJSON sends name, currentUserId, pageRows and pageIndex.
 * parse maps the reply with Gson onto PublicAccountResult. transformToSearchInfo then wraps each
 * returned Group as a SearchInfo for the shared search result list.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SearchPublicAccountRequest extends PureJSONRequest<SearchPublicAccountRequest.PublicAccountResult> {

    public String name, currentUserId, eid;
    public int pageRows, pageIndex;

    public SearchPublicAccountRequest(Response.ResponseCallback<PublicAccountResult> callback) {
        super(UrlUtils.buildUrl("/pubacc_v2/api/searchPubaccByName"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("name", name);
        object.put("currentUserId", currentUserId);
        object.put("pageRows", pageRows);
        object.put("pageIndex", pageIndex);
        return object.toString();
    }

    /**
     * Returns null for an empty reply or on any exception while mapping, so no ParseException
     * reaches the caller.
     */
    @Override
    protected PublicAccountResult parse(String response) throws ParseException {
        try {
            if (TextUtils.isEmpty(response)) {
                return null;
            } else {
                return new Gson().fromJson(response, PublicAccountResult.class);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gson fills hasMore, numFound and list by matching the reply's keys to these field names.
     */
    public class PublicAccountResult implements IProguardKeeper {
        public boolean hasMore;
        public int numFound;
        public List<Group> list;

        /**
         * Yields null, not an empty list, when list is null or empty. Otherwise it makes one
         * SearchInfo per Group, in order, with searchType 410 and the Group stored directly in
         * info.group.
         */
        public List<SearchInfo> transformToSearchInfo() {
            if (list != null && list.size() > 0) {
                List<SearchInfo> searchInfo = new ArrayList<>();
                for (Group group : list) {
                    SearchInfo info = new SearchInfo();
                    info.searchType = 410;
                    info.group = group;
                    searchInfo.add(info);
                }
                return searchInfo;
            }
            return null;
        }
    }
}
