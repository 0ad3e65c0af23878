package com.zennoria.meeting.call.ui.attendee

import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * An attendee list of a meeting, changed only on its own serial background thread (runAsync), so
 * changes keep their order. The listener hears each new list on that thread.
 */
abstract class AttendeeListBase(
    val meetingInfo: MeetingCtoModel,
    val listType: Int,
    private val tag: String
) {
    companion object {
        const val ONLINE = 1
    }

    /**
     * A single thread named by tag, so blocks run one at a time in submission order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, tag) }
    val totalList: MutableList<MeetingUserStatusModel> = ArrayList()
    var listListener: AttendeeListListener? = null
    /**
     * Written on the list thread and read from others.
     */
    @Volatile
    var hasMore = false

    fun runAsync(name: String, block: () -> Unit) {
        if (!executor.isShutdown) {
            // After release, new blocks are dropped without running.
            executor.execute { block() }
        }
    }

    /** The server's paging order: by join time, then user id. */
    fun sortList(list: MutableList<MeetingUserStatusModel>) {
        // Ties in join time go by user id, and null ids sort first.
        list.sortWith(compareBy<MeetingUserStatusModel>({ it.joinTime }, { it.userId }))
    }

    fun release() {
        // Interrupts the running block and drops queued ones; later runAsync calls do nothing.
        executor.shutdownNow()
    }

    interface AttendeeListListener {
        fun onUpdate(update: AttendeeListUpdate)
    }
}
