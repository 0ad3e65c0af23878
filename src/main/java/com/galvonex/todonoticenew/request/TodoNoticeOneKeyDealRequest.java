package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**消息中心：消息一键操作
 */
public class TodoNoticeOneKeyDealRequest extends PureJSONRequest<Void>{
    public int todoType=0;//-1全部，0代办，1只已读

    public TodoNoticeOneKeyDealRequest(int todoType,Response.ResponseCallback<Void> cb) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/v1/onekeydealByTodoType"),cb);
        this.todoType=todoType;
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("todoType",todoType);
        return json.toString();
    }

    @Override
    protected Void parse(String string) throws ParseException {
        // The callback receives null whatever the server returns.
        return null;
    }
}
