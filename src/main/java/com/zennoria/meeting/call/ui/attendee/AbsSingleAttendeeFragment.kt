package com.zennoria.meeting.call.ui.attendee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.zennoria.meeting.call.R
import com.zennoria.meeting.call.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * A page of one attendee list: the mute-all action (on the online list, for the host) above the
 * list, which loads more when scrolled to its end.
 */
abstract class AbsSingleAttendeeFragment : Fragment() {
    /** The attendees of the host activity. */
    val attendeeViewModel: AttendeeViewModel by lazy {
        // Scoped to the activity, so every attendee page of that activity shares one view model.
        ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application))
            .get(AttendeeViewModel::class.java)
    }
    /**
     * Lazy, since getListAdapter is abstract and a subclass's fields are not yet set while this
     * constructor runs.
     */
    val attendeeAdapter by lazy { AttendeeAdapter(getListAdapter()) }
    private var muteAll: TextView? = null
    private var refreshLayout: TwinklingRefreshLayout? = null

    /**
     * Called several times; it must return the same adapter every time, or onDestroyView clears
     * one the view never showed.
     */
    abstract fun getListAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel>

    abstract fun isOnlineList(): Boolean

    open fun onLoadMore() {
    }

    /**
     * Valid only between onViewCreated and onDestroyView; elsewhere it throws.
     */
    fun muteAllView(): TextView = muteAll!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.meeting_frg_attendee_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        muteAll = view.findViewById<TextView>(R.id.meeting_attendee_mute_all).apply {
            // Visibility is decided once, when the view is made. A later change of host does not
            // update it here.
            visibility = if (isOnlineList() && MeetingLifeCycleHelper.getInstance().isHost) View.VISIBLE else View.GONE
        }
        view.findViewById<RecyclerView>(R.id.meeting_attendee_rv).adapter = getListAdapter()
        refreshLayout = view.findViewById<TwinklingRefreshLayout>(R.id.meeting_attendee_twink).apply {
            setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                    // Subclasses load the next page here; finishLoadmore in notifyDataChanged ends
                    // the spinner.
                    this@AbsSingleAttendeeFragment.onLoadMore()
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list starts again empty with the next view, as the diff helper does.
        getListAdapter().datas.clear()
        getListAdapter().notifyDataSetChanged()
        // Views are dropped so the fragment does not hold a destroyed view while on the back
        // stack.
        muteAll = null
        refreshLayout = null
    }

    /** Applies list diffs to the page's adapter. */
    inner class AttendeeAdapter(private val adapter: MultiItemTypeAdapter<MeetingUserStatusModel>) {
        /** Positions: removed in the old list, added and changed in the new one. */
        fun applyDiff(
            added: List<Pair<Int, MeetingUserStatusModel>>,
            removed: List<Int>,
            changed: List<Pair<Int, MeetingUserStatusModel>>
        ) {
            val items = adapter.datas
            // Removes from the highest position down, so earlier removals do not shift later ones.
            // For example, removing 1 and 3 from [a,b,c,d] leaves [a,c].
            removed.sortedDescending().forEach {
                items.removeAt(it)
                adapter.notifyItemRemoved(it)
            }
            // Inserts in ascending order, each position counted in the final list. For example,
            // adding at 0 and 2 to [x,y] gives [A,x,B,y].
            added.sortedBy { it.first }.forEach { (position, user) ->
                items.add(position, user)
                adapter.notifyItemInserted(position)
            }
            // Changed positions count in the new list, so changes are applied after the adds and
            // removes.
            changed.forEach { (position, user) ->
                items[position] = user
                adapter.notifyItemChanged(position)
            }
        }

        /** The page has its new list: the load-more spinner ends. */
        fun notifyDataChanged() {
            // Skipped when the view is gone, because refreshLayout is null then.
            refreshLayout?.finishLoadmore()
        }
    }
}
