package com.galvonex.todonoticenew.request;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.TodoNotice;

import org.json.JSONObject;

/**消息中心：获取感知所需
 */
public class TodoNoticeSelectInfoRequest extends PureJSONRequest<TodoNotice>{


    public TodoNoticeSelectInfoRequest(Response.ResponseCallback<TodoNotice> cb) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/v1/getNewestTodoInfo"),cb);
    }
    @Override
    public String getPureJSON() {
        JSONObject json = new JSONObject();
        // The body is always {}.
        return json.toString();
    }

    @Override
    protected TodoNotice parse(String string) throws ParseException {
        AppPrefs.getInstance().putString("biz_todo_route_todo_notice_parent", string);
        return TodoNotice.obtain(string);
    }
}
