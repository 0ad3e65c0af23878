/*
 * Searches knowledge documents. The caller fills in keyword, the paging ints, fileType,
 * sendPersonId and an optional creation-time window. getHeaders adds the session's openToken, and
 * getPureJSON builds the body with a fixed sort order. parse turns the reply into a
 * SearchKnowledgeDocResult, reading back hasMore, count, esPageIndex and a list of
 * KnowledgeDocBean.
 */
package com.galvonex.search.other.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.core.session.SessionManager;
import com.galvonex.common.util.JsonUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.SearchKnowledgeDocResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKnowledgeDocRequest extends PureJSONRequest<SearchKnowledgeDocResult> {
    public String keyword;
    public String fileType;
    public String sendPersonId;

    public int pageRows;
    public int esPageIndex;
    public int pageIndex;

    public long lt;
    public long gt;

    public SearchKnowledgeDocRequest(Response.ResponseCallback<SearchKnowledgeDocResult> callback) {
        super(UrlUtils.buildUrl("yzj-info/search/docs"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds to the map returned by the base class, so any base headers are kept alongside
        // openToken.
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", SessionManager.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // putOpt skips null values, so unset string fields are left out of the body. The int
        // fields are always written, and are 0 when unset.
        object.putOpt("keyword", keyword);
        object.putOpt("pageRows", pageRows);
        object.putOpt("esPageIndex", esPageIndex);
        object.putOpt("pageIndex", pageIndex);
        object.putOpt("fileType", fileType);
        object.putOpt("sendPersonId", sendPersonId);

        // The time range is sent only when lt is nonzero. gt is written alongside it even when gt
        // is 0, and gt is never sent without lt.
        if (lt != 0) {
            JSONArray rangeParams = new JSONArray();
            JSONObject createTimeRange = new JSONObject();
            createTimeRange.putOpt("field", "createTimeStamp");
            createTimeRange.putOpt("lt", lt);
            createTimeRange.putOpt("gt", gt);
            rangeParams.put(createTimeRange);
            object.putOpt("rangeParams", rangeParams);
        }

        // Every request asks for results sorted by updateDate in ascending order, whatever the
        // other fields hold.
        JSONArray sortItems = new JSONArray();
        JSONObject sortItem = new JSONObject();
        sortItem.putOpt("ascending", true);
        sortItem.putOpt("item", "updateDate");
        sortItems.put(sortItem);
        object.putOpt("sortItems", sortItems);
        return object.toString();
    }

    @Override
    protected SearchKnowledgeDocResult parse(String response) throws ParseException {
        try {
            JSONObject object = new JSONObject(response);
            SearchKnowledgeDocResult bean = new SearchKnowledgeDocResult();
            bean.hasMore = object.optBoolean("hasMore");
            bean.count = object.optInt("count");
            // When the reply omits esPageIndex, the result gets 1 rather than the 0 that optInt
            // would otherwise give.
            bean.esPageIndex = object.optInt("esPageIndex", 1);
            JSONArray array = object.optJSONArray("list");
            bean.list = new ArrayList<>();
            if (array != null) {
                // The array is serialized back to text and parsed by JsonUtils.parseList into
                // KnowledgeDocBean objects. A missing array leaves the list empty rather than
                // null.
                bean.list.addAll(JsonUtils.parseList(array.toString(), KnowledgeDocBean.class));
            }
            return bean;
        } catch (Exception e) {
            // Failures are rethrown as ParseException, unlike the Gson-based requests beside it,
            // which return null instead.
            throw new ParseException(e);
        }
    }
}
