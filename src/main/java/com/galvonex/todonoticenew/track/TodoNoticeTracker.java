/*
 * Wraps EventTracker so that each of the six public methods sends its fixed event name together
 * with the to-do type.
 */
package com.galvonex.todonoticenew.track;

import com.melvenix.android.util.EventTracker;

/** The to-do list's analytics events, each with the list's type. */
public final class TodoNoticeTracker {
    /**
     * The type is sent as its decimal string, so type 2 goes out as "2".
     */
    private static void track(String event, int todoType) {
        EventTracker.traceEvent(event, String.valueOf(todoType));
    }

    public static void trackDoneEntryClick(int todoType) {
        track("todo_done_entry_click", todoType);
    }

    public static void trackSearch(int todoType) {
        track("todo_search_click", todoType);
    }

    public static void trackItemClick(int todoType) {
        track("todo_item_click", todoType);
    }

    public static void trackDelete(int todoType) {
        track("todo_item_delete", todoType);
    }

    public static void trackLater(int todoType) {
        track("todo_item_later", todoType);
    }

    public static void trackRead(int todoType) {
        track("todo_item_read", todoType);
    }
}
