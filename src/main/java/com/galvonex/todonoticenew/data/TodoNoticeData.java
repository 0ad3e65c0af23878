package com.galvonex.todonoticenew.data;

import java.util.LinkedHashMap;

/** One page of a to-do list: its items by todosourceid, in the server's order, and whether more follow. */
public class TodoNoticeData {
    public boolean more;
    public LinkedHashMap<String, TodoNoticeItem> todoNotices;
}
