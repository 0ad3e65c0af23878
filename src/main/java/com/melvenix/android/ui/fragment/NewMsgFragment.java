package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.chat.GroupListSync;
import com.galvonex.im.chat.event.GroupMessagesEvent;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.imsdk.util.BackgroundExecutors;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.KDBaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation list: the stored groups, the latest conversation first, each with its name and
 * its last message; a tap opens the chat. Each time it shows, the groups are fetched again; a
 * group's row follows the messages stored for it (fetched or being sent).
 * showType, publicId, group, allowSend and networkId are what the hosting screen asks for (the
 * home screen: showType 0, all conversations of the current team).
 */
public class NewMsgFragment extends KDBaseFragment {
    private int showType;
    private String publicId;
    private Group group;
    private boolean allowSend = true;
    private String networkId;
    /**
     * Each row is {groupId, name, last message, send time}. rows is changed only on the main
     * thread.
     */
    private final List<String[]> rows = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * Call the setters before the fragment shows, since load reads them through shows.
     */
    public static NewMsgFragment newInstance(int showType) {
        NewMsgFragment fragment = new NewMsgFragment();
        fragment.showType = showType;
        return fragment;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setAllowSend(boolean allowSend) {
        this.allowSend = allowSend;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    /** showType 0 shows every group; another only its folded groups (of publicId, in the folder group when given). */
    private boolean shows(Group g) {
        // && binds tighter than ||, so showType 0 shows every group whatever publicId and group
        // hold.
        return showType == 0 || g.showType == showType
                && (TextUtils.isEmpty(publicId) || publicId.equals(g.publicId))
                && (group == null || group.groupId.equals(g.folderId));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fag_new_msg, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_msg_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final String[] row = rows.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_group_name)).setText(row[1]);
                ((TextView) holder.itemView.findViewById(R.id.tv_last_msg)).setText(row[2]);
                // The row is captured at bind time, so a tap opens the chat for that row's
                // groupId.
                holder.itemView.setOnClickListener(v -> ChatActivity.start(mActivity, row[0]));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        };
        list.setAdapter(adapter);
        // Registration lives as long as the view; it is undone in onDestroyView.
        EventBus.getDefault().register(this);
        return list;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sync runs first so that load reads the groups it stored. This repeats on every
        // resume.
        BackgroundExecutors.getNetworkExecutor().execute(() -> {
            GroupListSync.sync();
            load();
        });
    }

    /** A group got messages: its row shows the newest. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupMessages(GroupMessagesEvent event) {
        // The event arrives on the main thread; reading the stored groups is moved to the store
        // executor.
        BackgroundExecutors.getStoreExecutor().execute(this::load);
    }

    /** Reads the stored groups and their last messages off the main thread, then shows them. */
    private void load() {
        // {groupId, name, last message, its send time}
        List<String[]> loaded = new ArrayList<>();
        for (Group g : Cache.loadGroups()) {
            if (!shows(g)) {
                continue;
            }
            List<MsgCacheItem> messages = MsgCacheItem.loadByGroup(g.groupId);
            // The last stored message is taken as the newest one. A group with no messages shows
            // "" with an empty time.
            MsgCacheItem last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            loaded.add(new String[]{g.groupId, g.groupName, last == null ? "" : last.content, last == null ? "" : last.sendTime});
        }
        // Newest first, by comparing the time strings. An empty time sorts last, and a null time
        // compares as the text "null".
        Collections.sort(loaded, (a, b) -> String.valueOf(b[3]).compareTo(String.valueOf(a[3])));
        // The rows are swapped in one step on the main thread, so the adapter never sees a
        // half-filled list.
        MelvenixApplication.handler.post(() -> {
            rows.clear();
            rows.addAll(loaded);
            adapter.notifyDataSetChanged();
        });
    }
}
