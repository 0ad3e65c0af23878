/*
 * Searches approvals by title. getPureJSON sends title, begin and count, with clientType fixed to
 * mobile, and parse maps the reply with Gson onto ApprovalResult. ApprovalResult then reports
 * whether more pages exist and converts each ApprovalSearchBean into a SearchInfo for the shared
 * search result list.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.search.entity.ApprovalSearchBean;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchApprovalRequest extends PureJSONRequest<SearchApprovalRequest.ApprovalResult> {

    public String title;
    public int begin, count;

    public SearchApprovalRequest(Response.ResponseCallback<ApprovalResult> callback) {
        super(UrlUtils.buildUrl("/workflow/api/v1/flow/queryApprovalByTitle"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("title", title);
        object.put("clientType", "mobile");
        object.put("begin", begin);
        object.put("count", count);
        return object.toString();
    }

    @Override
    protected ApprovalResult parse(String response) throws ParseException {
        try {
            // An empty or null reply yields null, and so does any Gson failure caught below, so
            // the callback never sees a ParseException here and must handle a null result.
            if (TextUtils.isEmpty(response)) {
                return null;
            } else {
                return new Gson().fromJson(response, ApprovalResult.class);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static class ApprovalResult implements IProguardKeeper {
        public List<ApprovalSearchBean> flowInstList;
        public int total;

        /**
         * More pages are reported only when this page held items and total exceeds the rows
         * covered so far. For example, pageNo 2, pageRows 20 and total 45 gives 45 > 40, which is
         * true, while total 40 gives false.
         */
        public Boolean isHasMore(int pageNo, int pageRows) {
            return flowInstList != null && flowInstList.size() > 0 && total > pageNo * pageRows;
        }

        /**
         * Returns null rather than an empty list when flowInstList is null or empty. Otherwise
         * each bean becomes a SearchInfo with searchType 450, in the same order.
         */
        public List<SearchInfo> transformToSearchInfo() {
            if (flowInstList != null && flowInstList.size() > 0) {
                List<SearchInfo> searchInfo = new ArrayList<>();
                for (ApprovalSearchBean approval : flowInstList) {
                    SearchInfo info = new SearchInfo();
                    info.searchType = 450;
                    info.setApprovalSearchBean(approval);
                    searchInfo.add(info);
                }
                return searchInfo;
            }
            return null;
        }
    }
}
