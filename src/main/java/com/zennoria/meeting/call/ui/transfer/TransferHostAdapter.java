/*
 * Shows one row per candidate user with a check mark on the chosen row, and tells
 * OnSelectChangedListener whether a row is chosen. selected holds the whole selection state:
 * clicks toggle it and rebind the affected rows, and setItems moves it to the chosen user's new
 * index. Both call the listener without a check, so it is expected to be set first.
 */
package com.zennoria.meeting.call.ui.transfer;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.melvenix.android.image.ImageLoader;
import com.zennoria.meeting.call.R;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;

import java.util.List;

/**
 * The users the host may be handed to, one of whom can be chosen: a tap chooses a row, a second
 * tap clears it.
 */
public class TransferHostAdapter extends MultiItemTypeAdapter<MeetingUserStatusModel> {
    /**
     * -1 means no row is chosen.
     */
    private int selected = -1;
    private OnSelectChangedListener selectChangedListener;

    public TransferHostAdapter(Activity activity, List<MeetingUserStatusModel> users) {
        super(activity, users);
        addItemViewDelegate(new ItemViewDelegate<MeetingUserStatusModel>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.meeting_item_transfer_host;
            }

            @Override
            public boolean isForViewType(MeetingUserStatusModel item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, MeetingUserStatusModel user, int position) {
                ImageLoader.with(mContext).circle().load(user.getAvatar()).into(holder.getView(R.id.meeting_transfer_avatar));
                holder.setText(R.id.meeting_transfer_name, user.getPersonName());
                // INVISIBLE keeps the mark's space, so a row has the same layout whether it is
                // chosen or not.
                holder.getView(R.id.meeting_transfer_check).setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
            }
        });
        setOnItemClickListener(new SimpleOnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                int before = selected;
                // Example: with row 2 chosen, tapping row 5 chooses 5 and rebinds rows 2 and 5.
                // Tapping row 5 again sets -1 and rebinds only row 5.
                selected = position == selected ? -1 : position;
                if (before != -1) {
                    notifyItemChanged(before);
                }
                notifyItemChanged(position);
                // Called on every tap, with true when a row is now chosen.
                selectChangedListener.onSelectChanged(selected != -1);
            }
        });
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        selectChangedListener = listener;
    }

    /** The chosen row, or -1. */
    public int selectedPosition() {
        return selected;
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<?> items() {
        return mDatas;
    }

    /** Replaces the rows; the choice follows its user, or is cleared when the user is gone. */
    @SuppressWarnings("unchecked")
    public void setItems(List<?> users) {
        // The chosen user is found again through indexOf, so the match uses the model's equals.
        MeetingUserStatusModel chosen = selected == -1 ? null : mDatas.get(selected);
        // No row is notified here; updating the view is left to the caller.
        mDatas.clear();
        mDatas.addAll((List<MeetingUserStatusModel>) users);
        selected = chosen == null ? -1 : mDatas.indexOf(chosen);
        // The listener hears only of a lost choice. When the chosen user merely moves, the
        // listener is not called.
        if (chosen != null && selected == -1) {
            selectChangedListener.onSelectChanged(false);
        }
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(boolean selected);
    }
}
