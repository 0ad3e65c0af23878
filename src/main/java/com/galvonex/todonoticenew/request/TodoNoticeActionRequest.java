package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONObject;

/**消息中心：消息的已读已办，删除
 */
public class TodoNoticeActionRequest extends PureJSONRequest<Void>{
    public String todosourceid;
    public int read = 0;
    public int deal = 0;
    public int delete=0;
    public int later=0;

    public TodoNoticeActionRequest(Response.ResponseCallback<Void> cb) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/action.json"),cb);
    }
    @Override
    public String getPureJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("todosourceid", todosourceid);
            JSONObject actionJson = new JSONObject();
            actionJson.put("read",read);
            actionJson.put("deal",deal);
            actionJson.put("delete",delete);
            actionJson.put("later",later);
            json.put("actiontype",actionJson);
        } catch (Exception e) {
        }
        return json.toString();

    }

    @Override
    protected Void parse(String string) throws ParseException {
        // The answer is not read; the callback always gets null.
        return null;
    }
}
