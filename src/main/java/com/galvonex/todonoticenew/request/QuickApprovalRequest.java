/*
 * Sends a list of to-do source ids for batch approval and maps the JSON answer onto
 * QuickApprovalResult with Gson.
 */
package com.galvonex.todonoticenew.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.QuickApprovalResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**消息中心：审批类代办快速审批
 */
public class QuickApprovalRequest extends PureJSONRequest<QuickApprovalResult> {
    /**
     * Set only by the constructor and read when the body is built.
     */
    private  List<String> sourceIds;
    public QuickApprovalRequest(List<String> sourceIds,Response.ResponseCallback<QuickApprovalResult> cb) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/batchApproveTodos"),cb);
        this.sourceIds = sourceIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("todosourceids", new JSONArray(sourceIds));

        return json.toString();

    }

    @Override
    protected QuickApprovalResult parse(String string) throws ParseException {

        try{
            Gson gson = new Gson();
            // Gson returns null for an empty answer; any Gson failure is wrapped in
            // ParseException.
            return gson.fromJson(string, QuickApprovalResult.class);
        }catch(Exception e){
            throw new ParseException(e);
        }

    }

}
