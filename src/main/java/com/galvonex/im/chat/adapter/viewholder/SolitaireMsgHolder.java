/*
 * Binds a chain-reply (solitaire) message: a subject, an organizer line with an optional
 * participant count, and as many reply rows as the layout's replies container holds. Names and
 * photos come from the person map of the hosting Context when it implements PersonDetailHost;
 * otherwise names are empty and avatars show a placeholder. The reply rows are prebuilt in the
 * layout, get a ReplyHolder tag in the constructor, and are reused by bindMsg. Clicking the row or
 * the add view opens a mini app through openMiniApp with action "view" or "add", while a reply's
 * add button calls MsgChangeHelper.addSolitaire.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.MsgChangeHelper;
import com.galvonex.im.PersonDetailHost;
import com.galvonex.im.chat.adapter.data.ContentGroupInfo;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.SolitaireMsgEntity;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;

import java.util.List;
import java.util.Locale;

public class SolitaireMsgHolder extends ContentHolder {
    private final TextView titleView;
    private final TextView addView;
    private final TextView organizerView;
    private final ViewGroup repliesContainer;

    public SolitaireMsgHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        addView = itemView.findViewById(R.id.tv_add);
        organizerView = itemView.findViewById(R.id.tv_organizer);
        repliesContainer = itemView.findViewById(R.id.vg_replies);
        // Every existing child is tagged once here; bindMsg casts each child's tag to ReplyHolder,
        // so a child without this tag would fail there.
        for (int i = 0; i < repliesContainer.getChildCount(); i++) {
            View replyRow = repliesContainer.getChildAt(i);
            replyRow.setTag(new ReplyHolder(replyRow));
        }
    }

    public void bindMsg(SolitaireMsgEntity msg, ContentGroupInfo contentGroupInfo) {
        Context context = itemView.getContext();
        String title = msg.solitaireSubject;

        /** 组织者 */
        PersonDetail organizer = null;
        // Without a PersonDetailHost context the organizer stays null and the name becomes "".
        if (context instanceof PersonDetailHost) {
            organizer = ((PersonDetailHost) context).getPersonMap().get(msg.organizerPersonId);
        }
        String organizerName = organizer != null ? organizer.name : null;
        if (organizerName == null) organizerName = "";

        List<SolitaireMsgEntity.SolitaireItem> replies = MsgChangeHelper.parseSolitaireMsgs(msg.solitaireJSON);
        // [beg]: 接龙回复
        int replyCount = replies == null ? 0 : replies.size();
        // The participant count comes from the first reply's userCount, and is 0 when there are no
        // replies.
        int ingroupCount = replyCount == 0 ? 0 : replies.get(0).userCount;

        // [beg]: 接龙标题
        titleView.setText(title);
        // [beg]: 显示接龙群组总数
        if (ingroupCount <= 0) {
            organizerView.setText(context.getString(R.string.solitaire_initiate_by, organizerName));
        } else {
            organizerView.setText(context.getString(R.string.solitaire_initiate_by_and_count, organizerName, ingroupCount));
        }

        // 显示接龙回复列表
        if (replyCount <= 0) {
            repliesContainer.setVisibility(View.GONE);
        } else {
            repliesContainer.setVisibility(View.VISIBLE);

            // Every row is hidden first so that rows left over from a previously bound message
            // don't stay visible.
            for (int i = 0; i < repliesContainer.getChildCount(); i++) {
                View viewChild = repliesContainer.getChildAt(i);
                viewChild.setVisibility(View.GONE);
            }

            // Each non-null reply takes the first row that is still hidden. Null replies are
            // skipped, so later replies move up, and replies beyond the row count find no hidden
            // row and are not shown. With 3 replies where the second is null, rows 0 and 1 show
            // the first and third replies.
            for (int i = 0; i < replyCount; i++) {
                SolitaireMsgEntity.SolitaireItem reply = replies.get(i);
                if (reply != null) {
                    for (int j = 0; j < repliesContainer.getChildCount(); j++) {
                        View viewChild = repliesContainer.getChildAt(j);
                        if (viewChild.getVisibility() == View.GONE) {
                            viewChild.setVisibility(View.VISIBLE);
                            ReplyHolder viewHolder = (ReplyHolder) viewChild.getTag();
                            viewHolder.bindReply(context, j, msg, reply, replyCount);
                            break;
                        }
                    }
                }

            }
        }

        itemView.setOnClickListener(v -> onViewClick(msg, v));
        addView.setOnClickListener(v -> onAddClick(msg, v));
        // The long-press listener comes from contentGroupInfo, which must be non-null here.
        addView.setOnLongClickListener(contentGroupInfo.longClickListener);
    }

    private static void onViewClick(SolitaireMsgEntity solitaire, View v) {
        // The view's Context is cast to Activity, so the row must be inflated with an Activity
        // context.
        openMiniApp((Activity) v.getContext(), solitaire.appId, solitaire.groupId, solitaire.msgId, "view");
    }

    /**
     * Holds one prebuilt reply row's views and is stored as that row's tag.
     */
    private static class ReplyHolder {
        TextView orderView;
        ImageView headView;
        TextView contentView;
        ImageView addButton;
        View coverView;

        ReplyHolder(View replyView) {
            orderView = replyView.findViewById(R.id.tv_order);
            headView = replyView.findViewById(R.id.iv_person_head);
            contentView = replyView.findViewById(R.id.tv_content);
            addButton = replyView.findViewById(R.id.iv_add1);
            coverView = replyView.findViewById(R.id.cover_view);
        }

        /**
         * row is the child index in the container, not the reply's index in the list.
         */
        void bindReply(Context context, int row, SolitaireMsgEntity msg, SolitaireMsgEntity.SolitaireItem reply, int replyCount) {
            int order = reply.order;
            String content = reply.content;

            // 显示遮罩
            boolean needShowCover = row == 0 && replyCount == 3 && order > 1;

            PersonDetail replier = null;
            if (context instanceof PersonDetailHost) {
                replier = ((PersonDetailHost) context).getPersonMap().get(reply.personId);
            }

            // The avatar is requested as a thumbnail with size argument 180; a null url falls back
            // to the placeholder drawable.
            String url = replier != null ? ImageLoader.getThumbUrl(replier.photoUrl, 180) : null;
            String name = replier != null ? replier.name : null;
            if (name == null) name = "";

            // [beg]: 序号
            orderView.setText(String.valueOf(order));

            // [beg]: 人员头像
            ImageLoader.displayWithPlaceholder(context, url, headView, R.drawable.common_img_people);

            // [beg]: 接龙内容
            if (TextUtils.isEmpty(content)) {
                contentView.setText(name);
            } else {
                // Locale.US keeps the "name: content" format the same on every device; an empty
                // name gives text that starts with ": ".
                contentView.setText(String.format(Locale.US, "%s: %s", name, content));
            }

            // The listener is replaced on each bind so it refers to the current message and reply.
            addButton.setOnClickListener(v -> onReplyAddClick(msg, reply, v));

            // [beg]: 遮罩显示
            coverView.setVisibility(needShowCover ? View.VISIBLE : View.GONE);
        }

        private static void onReplyAddClick(SolitaireMsgEntity solitaire, SolitaireMsgEntity.SolitaireItem solitaireItem, View v) {
            // Passes the group id, the message id and this reply's content to
            // MsgChangeHelper.addSolitaire; the clicked view is not used.
            MsgChangeHelper.addSolitaire(solitaire.groupId, solitaire.msgId, solitaireItem.content);
        }
    }

    private static void onAddClick(SolitaireMsgEntity solitaire, View v) {
        openMiniApp((Activity) v.getContext(), solitaire.appId, solitaire.groupId, solitaire.msgId, "add");
    }

    public static void openMiniApp(Activity activity, String appId, String groupId, String msgId, String action) {
        Uri.Builder uriBuilder = Uri.parse("miniapp://" + appId + "/index.html").buildUpon();
        String url = uriBuilder
                .appendQueryParameter("groupId", groupId)
                .appendQueryParameter("msgId", msgId)
                .appendQueryParameter("action", action)
                .build()
                .toString();

        MiniAppActivity.start(activity, new MiniAppParams.Builder().setAppId(appId).setUrl(url));
    }

}
