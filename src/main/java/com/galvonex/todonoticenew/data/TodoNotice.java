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
        JSONObject root;
        try {
            root = new JSONObject(json);
        } catch (Exception e) {
            // Any parse failure, including null or empty text, returns a notice with null strings
            // and zero counts.
            return notice;
        }
        // A missing key gives "" or 0 through the opt getters, never null.
        notice.todosourceid = root.optString("todosourceid");
        notice.title = root.optString("title");
        notice.content = root.optString("content");
        notice.appname = root.optString("appname");
        notice.updatetime = root.optLong("updatetime");
        notice.count = root.optInt("count");
        return notice;
    }
}
