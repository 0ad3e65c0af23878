package com.zennoria.meeting.call.ui.attendee;

import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A paged attendee list kept on its own serial background thread (runInQueue), with the cursor of
 * the next page: the last user of the last page the server sent.
 */
public class AttendeeDataHelper {
    private final int pageCount;
    private final ExecutorService queue;
    private final List<MeetingUserStatusModel> userList = new ArrayList<>();
    private AttendeeDataListener listener;
    /**
     * Volatile, because the queue thread writes these and other threads read them.
     */
    private volatile boolean hasMore;
    private volatile PageCursor pageCursor;

    public AttendeeDataHelper(MeetingCtoModel ctoModel, int pageCount, final String tag) {
        this.pageCount = pageCount;
        // A single thread named by tag, so tasks run one at a time in the order given.
        queue = Executors.newSingleThreadExecutor(r -> new Thread(r, tag));
    }

    public void runInQueue(String name, Runnable task) {
        // After release, new tasks are dropped without running.
        if (!queue.isShutdown()) {
            queue.execute(task);
        }
    }

    /**
     * Returns the list itself, not a copy; change it only on the queue.
     */
    public List<MeetingUserStatusModel> getUserList() {
        return userList;
    }

    /** Takes in a page as the server sent it: whether more follow, and the next cursor. */
    public void prepareUserList(List<MeetingUserStatusModel> page) {
        // Sorts the given page in place by join time, then user id, so its last element is the
        // right cursor. Join times 5, 3, 5 sort as 3, 5, 5, with the two 5s ordered by id.
        Collections.sort(page, Comparator.comparingLong(MeetingUserStatusModel::getJoinTime)
                .thenComparing(MeetingUserStatusModel::getUserId));
        // A full page means more may follow. With pageCount 20, a page of 20 sets true and a page
        // of 19 sets false. An exact final page costs one more, empty, request.
        hasMore = page.size() >= pageCount;
        // An empty page keeps the previous cursor.
        if (!page.isEmpty()) {
            MeetingUserStatusModel last = page.get(page.size() - 1);
            pageCursor = new PageCursor(last.getUserId(), last.getJoinTime());
        }
    }

    public AttendeeDataListener getListener() {
        return listener;
    }

    public void setListener(AttendeeDataListener listener) {
        this.listener = listener;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Null until a page with users came. */
    public PageCursor getPageCursor() {
        return pageCursor;
    }

    /** Stops the queue; later calls do nothing. */
    public void release() {
        // shutdownNow interrupts the running task and drops the queued ones.
        queue.shutdownNow();
    }

    public static class PageCursor {
        private final String lastId;
        private final long lastJoinTime;

        PageCursor(String lastId, long lastJoinTime) {
            this.lastId = lastId;
            this.lastJoinTime = lastJoinTime;
        }

        public String getLastId() {
            return lastId;
        }

        public long getLastJoinTime() {
            return lastJoinTime;
        }
    }

    public interface AttendeeDataListener {
        void onDataChanged(AttendeePageData data);
    }
}
