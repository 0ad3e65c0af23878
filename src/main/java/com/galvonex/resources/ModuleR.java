package com.galvonex.resources;

/** Resource ids of the app's modules, by module. */
public final class ModuleR {
    public static final class Todo {
        public static final class string {
            public static final int todo_tab_title_at_me = com.galvonex.module.todo.R.string.todo_tab_title_at_me;
            public static final int todo_tab_title_notifications = com.galvonex.module.todo.R.string.todo_tab_title_notifications;
            public static final int todo_tab_title_approvals = com.galvonex.module.todo.R.string.todo_tab_title_approvals;
            public static final int todo_tab_title_processed = com.galvonex.module.todo.R.string.todo_tab_title_processed;
            public static final int todo_tab_title_later = com.galvonex.module.todo.R.string.todo_tab_title_later;
            public static final int todo_tab_title_important_msgs = com.galvonex.module.todo.R.string.todo_tab_title_important_msgs;
            public static final int todo_notice_nodata_at_me = com.galvonex.module.todo.R.string.todo_notice_nodata_at_me;
            public static final int todo_notice_nodata_notifications = com.galvonex.module.todo.R.string.todo_notice_nodata_notifications;
            public static final int todo_notice_nodata_approvals = com.galvonex.module.todo.R.string.todo_notice_nodata_approvals;
            public static final int todo_notice_nodata_processed = com.galvonex.module.todo.R.string.todo_notice_nodata_processed;
            public static final int todo_notice_nodata_later = com.galvonex.module.todo.R.string.todo_notice_nodata_later;
            public static final int todo_notice_tag_all = com.galvonex.module.todo.R.string.todo_notice_tag_all;
            public static final int todo_notice_toast_tips5 = com.galvonex.module.todo.R.string.todo_notice_toast_tips5;
            public static final int todo_notice_toast_tips6 = com.galvonex.module.todo.R.string.todo_notice_toast_tips6;
        }
    }
}
