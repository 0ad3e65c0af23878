/*
 * Computes DiffUtil results for successive pages of users on one worker thread and delivers each
 * one to the listener on the main thread, together with its list and hasMore flag. Each
 * computation diffs against the list stored by the one before, so pages are compared in the order
 * calculateDiff was called. After release no new work starts, and results already posted are
 * dropped.
 */
package com.zennoria.meeting.call.ui.transfer;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.DiffUtil;

import com.zennoria.meeting.call.request.MeetingUserStatusModel;
import com.zennoria.meeting.call.ui.attendee.AttendeePageData;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Diffs each page against the list before it, off the main thread, and hands the result to the
 * listener on the main looper. Same item = same userId; same contents = same name, status and
 * microphone.
 */
class DiffResultHelper {
    /**
     * A single thread keeps the diffs in call order and confines all reads and writes of previous
     * to that thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Listener listener;
    private List<MeetingUserStatusModel> previous = Collections.emptyList();
    /**
     * Volatile because it is set by release on the caller's thread and read again on the main
     * thread before delivery.
     */
    private volatile boolean released;

    void setListener(Listener listener) {
        this.listener = listener;
    }

    void calculateDiff(final AttendeePageData page) {
        if (released) {
            return;
        }
        worker.execute(() -> {
            // Captured once per task, so the callback compares one fixed pair of lists.
            final List<MeetingUserStatusModel> old = previous;
            final List<MeetingUserStatusModel> now = page.getList();
            final DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return old.size();
                }

                @Override
                public int getNewListSize() {
                    return now.size();
                }

                @Override
                public boolean areItemsTheSame(int oldPosition, int newPosition) {
                    // Whether two rows are the same item is decided by the model's equals.
                    return old.get(oldPosition).equals(now.get(newPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldPosition, int newPosition) {
                    MeetingUserStatusModel a = old.get(oldPosition);
                    MeetingUserStatusModel b = now.get(newPosition);
                    // Only name, status and mike count as contents, so a change elsewhere, such as
                    // the avatar, yields no change event.
                    return Objects.equals(a.getPersonName(), b.getPersonName()) && a.getStatus() == b.getStatus()
                            && a.getMike() == b.getMike();
                }
            });
            // Stored before posting, so the next queued task diffs against this page even if this
            // result is later dropped.
            previous = now;
            main.post(() -> {
                // Checked again here because release may run between the post and its delivery.
                if (!released && listener != null) {
                    listener.onResult(new Result(diff, now, page.hasMore()));
                }
            });
        });
    }

    void release() {
        released = true;
        // shutdownNow discards queued diffs, and later calls return early because released is set.
        worker.shutdownNow();
    }

    interface Listener {
        void onResult(Result result);
    }

    /**
     * Carries the list along with its diff, so the receiver can swap in exactly the list that the
     * diff was computed against.
     */
    static class Result {
        private final DiffUtil.DiffResult diffResult;
        private final List<?> list;
        private final boolean hasMore;

        Result(DiffUtil.DiffResult diffResult, List<?> list, boolean hasMore) {
            this.diffResult = diffResult;
            this.list = list;
            this.hasMore = hasMore;
        }

        DiffUtil.DiffResult getDiffResult() {
            return diffResult;
        }

        List<?> getList() {
            return list;
        }

        boolean hasMore() {
            return hasMore;
        }
    }
}
