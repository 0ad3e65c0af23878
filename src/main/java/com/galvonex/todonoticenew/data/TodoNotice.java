package com.galvonex.todonoticenew.data;

import org.json.JSONObject;

/** The newest undealt to-do and the count of undealt ones. */
public class TodoNotice {
    public String todosourceid;
    public String title;
    public String content;
    public String appname;
    public long updatetime;
    public int count;

    /** Bad or empty JSON gives an empty notice. */
    public static TodoNotice obtain(String json) {
        TodoNotice notice = new TodoNotice();
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (Exception e) {
            return notice;
        }
        notice.todosourceid = o.optString("todosourceid");
        notice.title = o.optString("title");
        notice.content = o.optString("content");
        notice.appname = o.optString("appname");
        notice.updatetime = o.optLong("updatetime");
        notice.count = o.optInt("count");
        return notice;
    }
}
