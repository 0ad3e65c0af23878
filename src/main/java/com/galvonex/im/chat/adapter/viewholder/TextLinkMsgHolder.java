/*
 * Binds a text message that may carry link attachments. When attachments exist, the text before
 * the first newline becomes a title and the rest the body, and the first one or two attachments
 * fill the link views. Each link view takes the attachment name as text, and its value, app id and
 * the whole entity as tags. With no attachments only the body is shown and every link part is
 * hidden. Both link views share one click listener that drops rapid repeat clicks and passes the
 * clicked view to the TextLinkClickListener, which must read the data back from the tags.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.melvenix.android.ui.ClickGuard;
import com.galvonex.im.chat.adapter.delegate.TextLinkListeners;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.utils.RichTextHelper;

/**
 * 文字链接消息
 */
public class TextLinkMsgHolder extends ContentHolder {
    public View linkView;
    public TextView linkTitleView;//链接标题
    public TextView linkContentView;//链接内容
    public TextView link1View;//链接消息1
    public TextView link2View;//链接消息2
    public View dividerView;//链接消息分割线
    public View divider1View;//消息内容与连接消息分割线

    private Activity activity;
    private TextLinkListeners.TextLinkClickListener listener;

    /**
     * Shared by both link views and given only the view, so any data must come from that view's
     * tags. A click is dropped when ClickGuard.isFastClick() returns true.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (listener != null) {
                listener.onClick(v);
            }
        }
    };

    public TextLinkMsgHolder(Activity activity, View itemView, TextLinkListeners.TextLinkClickListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        linkView = itemView.findViewById(R.id.chatting_msg_item_linkview);
        linkTitleView = itemView.findViewById(R.id.chatting_msg_item_link_title);
        linkContentView = itemView.findViewById(R.id.chatting_msg_item_link_content);
        link1View = itemView.findViewById(R.id.chatting_msg_item_link_link1);
        divider1View = itemView.findViewById(R.id.chatting_msg_item_link_divider_1);
        dividerView = itemView.findViewById(R.id.chatting_msg_item_link_divider);
        link2View = itemView.findViewById(R.id.chatting_msg_item_link_link2);
    }

    public void bindMsg(TextLinkMsgEntity msgEntity) {
        if (null == msgEntity) {
            return;
        }
        // Nothing is bound when the layout has no link view.
        if(linkView != null && msgEntity != null){
            linkView.setVisibility(View.VISIBLE);
            if (msgEntity.msgAttaches != null
                    && msgEntity.msgAttaches.size() != 0) {
                String content = msgEntity.content;
                String title = "";
                // The text is split only when the first newline is past index 0. "Title\nBody"
                // gives title "Title" and body "Body", and "Title\n" gives an empty body. "\nBody"
                // has its newline at 0, so there is no title and the whole text is the body.
                if (content.indexOf("\n") > 0) {
                    title = content.substring(0, content.indexOf("\n"));
                    if (content.indexOf("\n")+1 < content.length()) {
                        content = content.substring(content.indexOf("\n")+1, content.length());
                    } else {
                        content = "";
                    }
                }

                SpannableString contentString = RichTextHelper.toSpannable(activity, content);
                // An empty title hides the title view, so no blank line is shown above the body.
                if(TextUtils.isEmpty(title)){
                    linkTitleView.setVisibility(View.GONE);
                }else{
                    linkTitleView.setVisibility(View.VISIBLE);
                    linkTitleView.setText(title);
                }
                linkContentView.setVisibility(View.VISIBLE);
                linkContentView.setText(contentString);

                // Exactly one attachment shows one link without the divider between links. Two or
                // more show both links with that divider, and attachments after the second are
                // ignored.
                if (msgEntity.msgAttaches.size() == 1) {
                    divider1View.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.GONE);
                    link1View.setVisibility(View.VISIBLE);
                    link2View.setVisibility(View.GONE);

                    link1View.setText(msgEntity.msgAttaches.get(0).name);
                    // The plain tag holds the attachment value. The keyed tags store the app id
                    // under the view's id and the entity under id+1, and readers must use the same
                    // keys.
                    link1View.setTag(msgEntity.msgAttaches.get(0).value);
                    link1View.setTag(link1View.getId(),msgEntity.msgAttaches.get(0).appid);
                    link1View.setTag(link1View.getId()+1,msgEntity);
                } else {
                    divider1View.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                    link1View.setVisibility(View.VISIBLE);
                    link2View.setVisibility(View.VISIBLE);

                    link1View.setText(msgEntity.msgAttaches.get(0).name);
                    link1View.setTag(msgEntity.msgAttaches.get(0).value);
                    link1View.setTag(link1View.getId(),msgEntity.msgAttaches.get(0).appid);
                    link1View.setTag(link1View.getId()+1,msgEntity);

                    link2View.setText(msgEntity.msgAttaches.get(1).name);
                    link2View.setTag(msgEntity.msgAttaches.get(1).value);
                    link2View.setTag(link2View.getId(),msgEntity.msgAttaches.get(1).appid);
                    link2View.setTag(link2View.getId()+1,msgEntity);
                }
                // Set in both cases; with one attachment link2View is GONE, so its listener
                // receives no clicks.
                link1View.setOnClickListener(clickListener);
                link2View.setOnClickListener(clickListener);

            } else {
                // Every link part is hidden so that a recycled row which showed links ends up with
                // only the body.
                SpannableString contentString = RichTextHelper.toSpannable(activity, msgEntity.content);
                linkTitleView.setVisibility(View.GONE);
                linkContentView.setVisibility(View.VISIBLE);
                linkContentView.setText(contentString);
                divider1View.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                link1View.setVisibility(View.GONE);
                link2View.setVisibility(View.GONE);
            }
        }
    }
}
