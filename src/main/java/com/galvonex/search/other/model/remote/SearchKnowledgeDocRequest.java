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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches knowledge documents, optionally filtered by file type, sender and a creation time
 * range, sorted by updateDate.
 */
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
        Map<String, String> headers = super.getHeaders();
        String openToken = SessionManager.getInstance().getOpenToken();
        // The session's open token is added as an extra header on top of the defaults.
        headers.put("openToken", openToken);
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // putOpt skips null values, so unset string filters are left out of the body rather than
        // sent as null.
        object.putOpt("keyword", keyword);
        object.putOpt("pageRows", pageRows);
        object.putOpt("esPageIndex", esPageIndex);
        object.putOpt("pageIndex", pageIndex);
        object.putOpt("fileType", fileType);
        object.putOpt("sendPersonId", sendPersonId);

        // The time range is sent only when lt is non-zero; gt is then sent as is, even when it is
        // 0, and is ignored whenever lt is 0.
        if (lt != 0) {
            JSONArray ja2 = new JSONArray();
            JSONObject object2 = new JSONObject();
            object2.putOpt("field", "createTimeStamp");
            object2.putOpt("lt", lt);
            object2.putOpt("gt", gt);
            ja2.put(object2);
            object.putOpt("rangeParams", ja2);
        }

        // Results are always sorted by updateDate in ascending order.
        JSONArray ja = new JSONArray();
        JSONObject object2 = new JSONObject();
        object2.putOpt("ascending", true);
        object2.putOpt("item", "updateDate");
        ja.put(object2);
        object.putOpt("sortItems", ja);
        return object.toString();
    }

    @Override
    protected SearchKnowledgeDocResult parse(String response) throws ParseException {
        try {
            JSONObject object = new JSONObject(response);
            SearchKnowledgeDocResult bean = new SearchKnowledgeDocResult();
            bean.hasMore = object.optBoolean("hasMore");
            bean.count = object.optInt("count");
            // esPageIndex defaults to 1 when the reply omits it.
            bean.esPageIndex = object.optInt("esPageIndex", 1);
            JSONArray array = object.optJSONArray("list");
            bean.list = new ArrayList<>();
            if (array != null) {
                // The list is parsed through JsonUtils; if "list" is missing, bean.list stays
                // empty rather than null.
                List<KnowledgeDocBean> childList = JsonUtils.parseList(array.toString(), KnowledgeDocBean.class);
                bean.list.addAll(childList);
            }
            return bean;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
