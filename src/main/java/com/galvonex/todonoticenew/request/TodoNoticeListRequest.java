package com.galvonex.todonoticenew.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeItem;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**消息中心：todonotice列表
 */
public class TodoNoticeListRequest extends PureJSONRequest<TodoNoticeData> {

    public String todoSourceId;
    public int direction = 0;//(0/1)(后拉/前拉)
    public int pageSize = 10;//(1~100)
    public int todoType = 0;
    public int order = -1;//排序
    public String appId;//应用id 默认为空
    public int queryTodoType;//(-1/ 0/ 1)(已处理/ 未处理/ 全部)

    public TodoNoticeListRequest(Response.ResponseCallback<TodoNoticeData> cb) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/v1/listByTodoType"),cb);
    }

    /**
     * 代办通知
     *
     * @param jArray 代办数组
     * @return 以 todosourceid 为键的代办，数组为空时返回 null
     */
    private LinkedHashMap<String, TodoNoticeItem> getTodoNotices(JSONArray jArray) {
        // Returns null, not an empty map, when the list is missing or empty.
        if (jArray == null || jArray.length() <= 0) {
            return null;
        }
        LinkedHashMap<String, TodoNoticeItem> map = new LinkedHashMap<String, TodoNoticeItem>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject retJsonObj = jArray.optJSONObject(i);
            TodoNoticeItem dataObj = new TodoNoticeItem(retJsonObj);

            if (TextUtils.isEmpty(dataObj.todosourceid) || TextUtils.isEmpty(dataObj.appid)) {
                continue;
            }
            map.put(dataObj.todosourceid, dataObj);
        }
        return map;
    }

    @Override
    public String getPureJSON() {
        JSONObject json = new JSONObject();

        try {
            if (!TextUtils.isEmpty(appId)) {
                json.put("appId", appId);
            }
            json.put("todoSourceId", todoSourceId);
            json.put("direction", direction);
            json.put("pageSize", pageSize);
            json.put("todoType", todoType);
            if (todoType==2){
                json.put("queryTodoType",queryTodoType);
            }
            // order is always sent, -1 unless the caller changes it.
            json.put("order", order);
        } catch (Exception e) {
        }
        return json.toString();

    }

    @Override
    protected TodoNoticeData parse(String json) throws ParseException {

        TodoNoticeData todoNoticeData = new TodoNoticeData();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                // "more" equal to 1 means another page exists.
                todoNoticeData.more = root.optInt("more") == 1 ? true : false;
                todoNoticeData.todoNotices = getTodoNotices(root.optJSONArray("list"));
            } catch (Exception e) {
                e.printStackTrace();
                // Malformed JSON is rethrown as ParseException; an empty answer is not an error
                // and gives more false with no items.
                throw new ParseException(e);
            }
        } else {
            todoNoticeData.more = false;
        }
        return todoNoticeData;
    }

}
