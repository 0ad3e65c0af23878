/*
 * Searches robots by name. getPureJSON sends robotName with pageRows and pageIndex, and parse maps
 * the reply with Gson onto RobotResult. RobotResult's transformToSearchInfo turns each
 * RobotSearchBean into a SearchInfo so robots can sit in the shared search result list.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRobotRequest extends PureJSONRequest<SearchRobotRequest.RobotResult> {

    public String robotName;
    public int pageRows, pageIndex;

    public SearchRobotRequest(Response.ResponseCallback<RobotResult> callback) {
        super(UrlUtils.buildUrl("/gateway/xt-robot/searchRobot"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // JSONObject.put with a null value removes the key, so a null robotName leaves only the
        // two paging fields in the body.
        object.put("robotName", robotName);
        object.put("pageRows", pageRows);
        object.put("pageIndex", pageIndex);
        return object.toString();
    }

    @Override
    protected RobotResult parse(String response) throws ParseException {
        // An empty reply, or any exception while mapping, gives null instead of a ParseException.
        try {
            if (TextUtils.isEmpty(response)) {
                return null;
            } else {
                return new Gson().fromJson(response, RobotResult.class);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public class RobotResult implements IProguardKeeper {
        public boolean hasMore;
        public int numFound;
        public List<RobotSearchBean> list;

        /**
         * Returns null when list is null or empty. Otherwise it makes one SearchInfo per robot, in
         * order, with searchType 440.
         */
        public List<SearchInfo> transformToSearchInfo() {
            if (list != null && list.size() > 0) {
                List<SearchInfo> searchInfo = new ArrayList<>();
                for (RobotSearchBean robot : list) {
                    SearchInfo info = new SearchInfo();
                    info.searchType = 440;
                    info.setRobotSearchBean(robot);
                    searchInfo.add(info);
                }
                return searchInfo;
            }
            return null;
        }
    }
}
