package com.zennoria.meeting.call.ui.attendee.online

import android.os.Handler
import android.os.Looper
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AttendeeListUpdate
import java.util.concurrent.Executors

/**
 * Diffs each submitted list against the one before, off the main thread, and hands the result to
 * the listener on the main looper, in submit order. Same user = same userId; a user whose place
 * among the others changed is removed and added again.
 */
class DiffResultHelper {
    /** Positions: removed in the old list, added and changed in the new one. */
    class Result(
        val added: List<Pair<Int, MeetingUserStatusModel>>,
        val removed: List<Int>,
        val changed: List<Pair<Int, MeetingUserStatusModel>>
    )

    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    private var listener: ((Result) -> Unit)? = null
    /**
     * Read and written only on the executor's single thread, so each submit is diffed against the
     * one before it.
     */
    private var previous: List<MeetingUserStatusModel> = emptyList()
    // Bumped by release: results submitted before it are dropped.
    private var generation = 0

    fun setListener(listener: (Result) -> Unit) {
        this.listener = listener
    }

    fun submit(update: AttendeeListUpdate) {
        // Taken on the caller's thread now, so a release made after this call drops the result
        // even if the diff finishes later.
        val submitted = generation
        executor.execute {
            val result = diff(previous, update.list)
            previous = update.list
            main.post {
                if (submitted == generation) {
                    listener?.invoke(result)
                }
            }
        }
    }

    /** Drops pending results and forgets the previous list; later submits still work. */
    fun release() {
        generation++
        executor.execute { previous = emptyList() }
    }

    private fun diff(old: List<MeetingUserStatusModel>, new: List<MeetingUserStatusModel>): Result {
        val newIndex = HashMap<String?, Int>()
        // If a userId appears twice in the new list, its later index wins.
        new.forEachIndexed { i, user -> newIndex[user.userId] = i }
        val kept = HashMap<String?, MeetingUserStatusModel>()
        val removed = ArrayList<Int>()
        // last is the highest new index kept so far. An old user whose new index is below it has
        // moved ahead of a kept user, so it is removed and added again. Example: old [A,B,C], new
        // [B,A,C]: A is kept (last = 1), B's 0 < 1 so B is removed, C is kept, and B is added at
        // 0.
        var last = -1
        old.forEachIndexed { i, user ->
            val j = newIndex[user.userId]
            if (j == null || j < last) {
                removed.add(i)
            } else {
                last = j
                kept[user.userId] = user
            }
        }
        val added = ArrayList<Pair<Int, MeetingUserStatusModel>>()
        val changed = ArrayList<Pair<Int, MeetingUserStatusModel>>()
        new.forEachIndexed { j, user ->
            val before = kept[user.userId]
            if (before == null) {
                added.add(j to user)
            } else if (!sameContents(before, user)) {
                changed.add(j to user)
            }
        }
        return Result(added, removed, changed)
    }

    /**
     * Only these fields count; a difference in any other field is not reported as changed.
     */
    private fun sameContents(a: MeetingUserStatusModel, b: MeetingUserStatusModel): Boolean {
        return a.personName == b.personName && a.avatar == b.avatar && a.status == b.status && a.mike == b.mike &&
                a.onLine == b.onLine && a.isApplyMike == b.isApplyMike && a.joinTime == b.joinTime
    }
}
