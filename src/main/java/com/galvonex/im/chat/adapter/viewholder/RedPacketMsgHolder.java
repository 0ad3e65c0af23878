/*
 * Binds a red-packet chat message into one of three layouts held by this row: an exclusive layout
 * with a one-row grid of recipient avatars, a reward layout with a title and source app name, or a
 * plain title. bindMsg picks the layout from the entity's extension type and picks a background
 * skin by whether a template id is set. It also stores the entity as the container's tag, so the
 * click listener can hand it to the RedPacketClickListener. The nested adapter fills the avatar
 * grid from the person list given to setExclusivePersons.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TLEDU.yzj.R;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.AppUtils;
import com.galvonex.im.chat.adapter.delegate.RedPacketListeners;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;

import java.util.List;

/**
 * 红包消息
 */
public class RedPacketMsgHolder extends ContentHolder {
    /**
     * Used as the Context for the avatar grid's layout manager and adapter.
     */
    private Activity activity;
    private RedPacketListeners.RedPacketClickListener listener;

    /**
     * Outer clickable container; it is made visible on every bind and carries the bound entity as
     * its tag.
     */
    View redPacketLayout;
    TextView titleView;

    View exclusiveLayout;//专属红包
    TextView exclusiveTitleView;//专属红包标题
    RecyclerView avatarList;//专属红包人员
    View rewardLayout;//悬赏令
    TextView rewardTitleView;//悬赏令标题
    TextView formAppView;//来自应用

    public RedPacketMsgHolder(Activity activity, View itemView, RedPacketListeners.RedPacketClickListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;

        redPacketLayout = itemView.findViewById(R.id.xtchating_item_msg_redpaper);
        titleView = itemView.findViewById(R.id.xtchating_item_msg_redpaper_title);

        exclusiveLayout = itemView.findViewById(R.id.xtchating_item_msg_exclusive_redpaper);
        exclusiveTitleView = itemView.findViewById(R.id.exclusive_redpaper_title);
        avatarList = itemView.findViewById(R.id.avatarRecyclerView);

        rewardLayout = itemView.findViewById(R.id.reward_layout);
        rewardTitleView = itemView.findViewById(R.id.reawrd_redpaper_title);
        formAppView = itemView.findViewById(R.id.form_app);
    }

    /**
     * Returns without touching any view when the entity or its paramJson is null, so a recycled
     * row then keeps what it showed before.
     */
    public void bindMsg(RedPacketMsgEntity msgEntity) {
        if (msgEntity == null || msgEntity.paramJson == null) {
            return;
        }
        // parseParam runs before redpkgExtType, users, title, redpkgTemplateId and fromAppName are
        // read below.
        msgEntity.parseParam();
        redPacketLayout.setVisibility(View.VISIBLE);
        // All three variant views are hidden first because the row is recycled, and only the one
        // matching the type is shown again. For example, binding an "exclusive" message after a
        // "reward" one leaves the reward layout hidden.
        titleView.setVisibility(View.GONE);
        exclusiveLayout.setVisibility(View.GONE);
        rewardLayout.setVisibility(View.GONE);
        // The type match is exact and case-sensitive; any other value, including null, falls
        // through to the plain-title branch.
        if (TextUtils.equals(msgEntity.redpkgExtType, "exclusive")) {
            exclusiveLayout.setVisibility(View.VISIBLE);
            setExclusivePersons(msgEntity.users, activity);
            setExclusiveTitle(msgEntity.title);
            // Any non-empty template id selects the shared template skin, the same drawable the
            // other two branches use.
            if (!TextUtils.isEmpty(msgEntity.redpkgTemplateId)) {
                exclusiveLayout.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            } else {
                exclusiveLayout.setBackgroundResource(R.drawable.message_bg_lucky_exclusive);
            }
        } else if (TextUtils.equals(msgEntity.redpkgExtType, "reward")) {
            rewardLayout.setVisibility(View.VISIBLE);
            setRewardInfo(msgEntity.title, msgEntity.fromAppName);
            if (!TextUtils.isEmpty(msgEntity.redpkgTemplateId)) {
                rewardLayout.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            } else {
                rewardLayout.setBackgroundResource(R.drawable.message_bg_lucky_reward);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            // Only in this plain branch does the literal text "null" also count as no template, so
            // it gets the normal background.
            if (!TextUtils.isEmpty(msgEntity.redpkgTemplateId) && !TextUtils.equals("null", msgEntity.redpkgTemplateId)) {
                titleView.setBackgroundResource(R.drawable.new_year_redpacket_msg_skin);
            } else {
                titleView.setBackgroundResource(R.drawable.message_bg_lucky_normal);
            }
            titleView.setText(TextUtils.isEmpty(msgEntity.title) ? "" : msgEntity.title);
        }
        // onClick reads the entity back from the tag instead of capturing msgEntity, so a click
        // reports the entity from the latest bind.
        redPacketLayout.setTag(msgEntity);
        redPacketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRedPacketClick((RedPacketMsgEntity) v.getTag());
                }
            }
        });
    }

    /**
     * 显示悬赏令内容
     */
    public void setRewardInfo(String rewardTitle, String appName) {
        // An empty title or app name clears the text a recycled row still shows.
        rewardTitleView.setText(AppUtils.isEmpty(rewardTitle) ? "" : rewardTitle);
        formAppView.setText(AppUtils.isEmpty(appName) ? "" : appName);
    }

    /**
     * The span count equals the number of people, so all avatars sit in one row; 3 people give 3
     * columns. A null or empty list removes a recycled row's adapter.
     */
    public void setExclusivePersons(List<ExclusiveRedPacketPerson> list, Context context) {
        if (list != null && list.size() > 0) {
            // A new layout manager and adapter are created on every bind, replacing the ones left
            // from the row's previous message.
            avatarList.setLayoutManager(new GridLayoutManager(context, list.size()));
            avatarList.setHasFixedSize(true);
            ExclusiveRedpaperAdapter adapter = new ExclusiveRedpaperAdapter(list, context);
            avatarList.setAdapter(adapter);
        } else {
            avatarList.setAdapter(null);
        }
    }

    /**
     * 设置专属红包标题
     */
    public void setExclusiveTitle(String title) {
        exclusiveTitleView.setText(AppUtils.isEmpty(title) ? "" : title);
    }

    /**
     * Supplies one avatar item per person and keeps the caller's list reference as given.
     */
    public class ExclusiveRedpaperAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<ExclusiveRedPacketPerson> persons;
        private Context context;

        public ExclusiveRedpaperAdapter(List<ExclusiveRedPacketPerson> persons, Context context) {
            this.persons = persons;
            this.context = context;
        }

        /**
         * Loads the avatar for the position; the name is set only when non-empty, so an empty name
         * leaves the item's earlier text in place.
         */
        public void bindItem(ViewHolder holder, int position) {
            if (persons != null && persons.size() > 0) {
                ImageLoader.display(context, persons.get(position).getAvatarUrl(), holder.avatarView);
                if (!TextUtils.isEmpty(persons.get(position).name)) {
                    holder.nameView.setText(persons.get(position).name);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the grid shows nothing.
            return persons == null ? 0 : persons.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            return createItemView(parent, viewType);
        }

        public ViewHolder createItemView(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(context).inflate(R.layout.exclusive_redpaper_adapter_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Looks up the avatar and name views once per inflated item so later binds reuse them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView nameView;

            ViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.avatar);
                nameView = itemView.findViewById(R.id.name);
            }
        }
    }
}
