package com.galvonex.todonoticenew.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.category.CategoryItem;
import com.galvonex.todonoticenew.center.NotifyCenterDataWrapper;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyCenterListRequest extends PureJSONRequest<NotifyCenterDataWrapper> {
    /**
     * Sent as lastTodoId; Android's JSONObject.put removes a key whose value is null, so a null
     * cursor sends no lastTodoId at all.
     */
    public String todoSourceId;
    public int direction = 0;//(0/1)(后拉/前拉)
    public int pageSize = 10;//(1~100)
    /**
     * Picks the branch in getPureJSON: only the value 2 sends queryTodoType in its place and sends
     * isUndeal false.
     */
    public int todoType = 0;
    public int order = 1;//排序
    public String appId;//应用id 默认为空
    public String tagId;//标签id 默认为空
    public int queryTodoType;//(-1/ 0/ 1)(已处理/ 未处理/ 全部)

    public NotifyCenterListRequest(Response.ResponseCallback<NotifyCenterDataWrapper> cb) {
        super(UrlUtils.buildUrl("gateway/newtodo/listTodo"),cb);
    }

    /**
     * 代办通知
     *
     * @param jArray 代办数组
     * @return 以 todosourceid 为键的代办，数组为空时返回 null
     */
    private LinkedHashMap<String, TodoNoticeItem> getTodoNotices(JSONArray jArray) {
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
            // Blank appId and tagId are left out of the body rather than sent as empty strings.
            if (!TextUtils.isEmpty(appId)) {
                json.put("appId", appId);
            }

            if (!TextUtils.isEmpty(tagId)) {
                json.put("tagId", tagId);
            }
            json.put("lastTodoId", todoSourceId);
            json.put("direction", direction);
            json.put("pageSize", pageSize);
            if (todoType!=2){
                json.put("todoType", todoType);
                json.put("isUndeal", true);
            }else {
                json.put("todoType", queryTodoType);
                json.put("isUndeal", false);
            }
        } catch (Exception e) {
        }
        return json.toString();
    }

    @Override
    protected NotifyCenterDataWrapper parse(String json) throws ParseException {
        TodoNoticeData todoNoticeData = new TodoNoticeData();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                JSONObject todoData = root.optJSONObject("todoData");
                todoNoticeData.more = todoData.optInt("more") == 1 ? true : false;
                todoNoticeData.todoNotices = getTodoNotices(todoData.optJSONArray("list"));
            } catch (Exception e) {
                e.printStackTrace();
                throw new ParseException(e);
            }
        } else {
            todoNoticeData.more = false;
        }
        Gson gson = new GsonBuilder().create();
        // The same raw JSON is parsed again with Gson for the tag and app lists; an empty answer
        // is read as an empty object.
        NotifyCenterDataWrapper notifyCenterDataWrapper = gson.fromJson(TextUtils.isEmpty(json) ? "{}" : json, NotifyCenterDataWrapper.class);
        notifyCenterDataWrapper.setTodoNoticeDataWrapper(todoNoticeData);

        // The view lists are always non-null and stay empty when Gson found no tag or app list.
        List<CategoryItem> viewTagList = new ArrayList<>();
        if (notifyCenterDataWrapper.getTagList() != null){
            for (NotifyCenterDataWrapper.Tag tag : notifyCenterDataWrapper.getTagList()) {
                viewTagList.add(new CategoryItem(tag.getTagId(), tag.getTagName()));
            }
        }

        List<CategoryItem> viewAppList = new ArrayList<>();
        if (notifyCenterDataWrapper.getAppInfoList() != null){
            for (NotifyCenterDataWrapper.AppInfo appInfo : notifyCenterDataWrapper.getAppInfoList()) {
                viewAppList.add(new CategoryItem(appInfo.getAppId(), appInfo.getAppName()));
            }
        }
        notifyCenterDataWrapper.setViewTagList(viewTagList);
        notifyCenterDataWrapper.setViewAppList(viewAppList);
        return notifyCenterDataWrapper;
    }
}
