/*
 * Shows a message of an unrecognized type as localized placeholder text with the message content
 * inserted, and reports taps on that text to the UnKnowClickListener without arguments.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.delegate.UnKnowListeners;
import com.galvonex.im.chat.adapter.data.ContentHolder;

/**
 * 未知消息
 */
public class UnKnowMsgHolder extends ContentHolder {
    private TextView contentView;
    private UnKnowListeners.UnKnowClickListener listener;
    private Activity activity;

    public UnKnowMsgHolder(Activity activity, View itemView, UnKnowListeners.UnKnowClickListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        contentView = itemView.findViewById(R.id.chatting_msg_item_tv_content);
    }

    public void bindMsg(RecMessageItem msgEntity) {
        // msgEntity.content fills the string resource's format placeholder; the Activity from the
        // constructor supplies the resources.
        contentView.setText(activity.getResources().getString(R.string.chat_message_type_unkonw, msgEntity.content));
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when no listener was passed in.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }
}
