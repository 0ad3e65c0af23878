/*
 * Binds a burn-after-reading message by giving its icon the entity as tag and a touch listener
 * that passes the icon, each event and that entity to the TracelessTouchListener. The listener's
 * return value decides whether the touch is consumed; without a listener touches are not consumed.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.TLEDU.yzj.R;
import com.galvonex.im.chat.adapter.delegate.TracelessListeners;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.TracelessMsgEntity;

/**
 * 阅后即焚消息
 */
public class TracelessMsgHolder extends ContentHolder {
    private ImageView iconView;

    private TracelessListeners.TracelessTouchListener listener;

    public TracelessMsgHolder(Activity activity, View itemView, TracelessListeners.TracelessTouchListener listener) {
        super(itemView);

        this.listener = listener;
        iconView = itemView.findViewById(R.id.chatting_msg_item_traceless);
    }

    public void bindMsg(TracelessMsgEntity msgEntity) {
        if (null == msgEntity) {
            return;
        }
        // The entity is read from the tag at touch time, so the latest bind is what the listener
        // receives.
        iconView.setTag(msgEntity);
        iconView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    return listener.onTracelessTouch(v, event, (TracelessMsgEntity) v.getTag());
                }
                return false;
            }
        });
    }
}
