/*
 * Binds each online attendee row and forwards taps to one OnItemActionListener. A single delegate
 * accepts every item, so all rows share one layout. convert reads the host id, and whether the
 * viewer is host, from MeetingLifeCycleHelper at each bind, so a rebind picks up a changed host.
 * The click handlers call the listener without a check, so setOnItemActionListener is expected to
 * run before rows can be tapped.
 */
package com.zennoria.meeting.call.ui.attendee.online;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.melvenix.android.image.ImageLoader;
import com.zennoria.meeting.call.R;
import com.zennoria.meeting.call.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import java.util.ArrayList;

/**
 * Rows of online attendees: photo, name, host mark and microphone state; the host also sees
 * mute and remove on every other row.
 */
public class OnlineAttendeeAdapter extends MultiItemTypeAdapter<MeetingUserStatusModel> {
    private OnItemActionListener actionListener;

    public OnlineAttendeeAdapter(Activity activity, ArrayList<MeetingUserStatusModel> users) {
        super(activity, users);
        addItemViewDelegate(new ItemViewDelegate<MeetingUserStatusModel>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.meeting_item_online_attendee;
            }

            @Override
            public boolean isForViewType(MeetingUserStatusModel item, int position) {
                return true;
            }

            @Override
            public void convert(final ViewHolder holder, final MeetingUserStatusModel user, int position) {
                MeetingLifeCycleHelper meeting = MeetingLifeCycleHelper.getInstance();
                // Compares the row's userId with the meeting host's id. This decides the host mark
                // and whether the action buttons show.
                boolean isHost = user.getUserId().equals(meeting.getHostUserId());
                ImageLoader.with(mContext).circle().load(user.getAvatar()).into(holder.getView(R.id.meeting_attendee_avatar));
                holder.setText(R.id.meeting_attendee_name, user.getPersonName());
                holder.getView(R.id.meeting_attendee_host).setVisibility(isHost ? View.VISIBLE : View.GONE);
                // A request for the microphone wins over the mike value. Otherwise mike 1 shows on
                // and any other value shows off, so mike 1 with isApplyMike true still shows the
                // request.
                holder.setText(R.id.meeting_attendee_mike, mContext.getString(user.isApplyMike() ? R.string.meeting_attendee_apply
                        : user.getMike() == 1 ? R.string.meeting_attendee_mike_on : R.string.meeting_attendee_mike_off));
                // Actions show only when the viewer is host and the row is not, so the host never
                // sees mute or remove on its own row.
                int actions = meeting.isHost() && !isHost ? View.VISIBLE : View.GONE;
                holder.getView(R.id.meeting_attendee_mute).setVisibility(actions);
                holder.getView(R.id.meeting_attendee_kick).setVisibility(actions);
                // getAdapterPosition is read at click time, so the reported position is the row's
                // current one even if rows moved after binding.
                holder.getView(R.id.meeting_attendee_mute).setOnClickListener(v ->
                        actionListener.onMuteClick(holder.getAdapterPosition(), user));
                holder.getView(R.id.meeting_attendee_kick).setOnClickListener(v ->
                        actionListener.onKickClick(holder.getAdapterPosition(), user));
            }
        });
        setOnItemClickListener(new SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The item is looked up in mDatas at the clicked position.
                actionListener.onItemClick(position, mDatas.get(position));
            }
        });
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        actionListener = listener;
    }

    /** Binds the microphone marks again. */
    public void refreshMikeState() {
        // Rebinds every row, so convert runs again for all of them and redraws the name, photo and
        // host mark along with the microphone label.
        notifyItemRangeChanged(0, getItemCount());
    }

    public interface OnItemActionListener {
        void onItemClick(int position, MeetingUserStatusModel item);

        void onMuteClick(int position, MeetingUserStatusModel item);

        void onKickClick(int position, MeetingUserStatusModel item);
    }
}
