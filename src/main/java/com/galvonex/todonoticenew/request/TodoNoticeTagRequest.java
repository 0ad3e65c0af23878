package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**消息中心：todonotice获取标签
 */
public class TodoNoticeTagRequest extends PureJSONRequest<TagListResult> {

    private int todoType;
    private int queryTodoType;

    public TodoNoticeTagRequest(Response.ResponseCallback<TagListResult> cb) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/v1/todoapplist"), cb);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("todoType", todoType);
        if (todoType==2){
            json.put("queryTodoType",queryTodoType);
        }
        return json.toString();
    }

    /**
     * Returning true makes parse receive the raw result data.
     */
    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected TagListResult parse(String string) throws ParseException {
        try {
            // Malformed JSON is rethrown as ParseException rather than being swallowed.
            return new TagListResult(new JSONObject(string));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    public void setQueryTodoType(int queryTodoType){
        this.queryTodoType=queryTodoType;
    }

}
