package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONObject;

/**消息中心：todonotice转待催办
 */
public class TodoTransformLaterRequest extends PureJSONRequest<Void>{
    public String todosourceid;
    public TodoTransformLaterRequest(Response.ResponseCallback<Void> cb) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/changeToLater"),cb);
    }
    @Override
    public String getPureJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("todosourceid", todosourceid);
        } catch (Exception e) {
        }
        return json.toString();
    }

    @Override
    protected Void parse(String string) throws ParseException {
        // The callback always receives null.
        return null;
    }
}
