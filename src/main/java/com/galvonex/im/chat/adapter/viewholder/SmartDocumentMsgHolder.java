/*
 * Binds a document message. It shows the title and app name, chooses a file icon from the title's
 * extension, and hands the layout and entity to the shared item helper. Clicks on the layout are
 * reported to the SmartDocumentClickListener with the view and the entity.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.im.chat.adapter.delegate.SmartDocumentListeners;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.SmartDocumentEntity;

import org.apache.commons.io.FilenameUtils;

/**
 * 快捷文档消息
 */
public class SmartDocumentMsgHolder extends ContentHolder {
    private Context context;
    private TextView titleView;//文件名
    private TextView appNameView;//所属应用
    private ImageView iconView;//文件图标
    private View layout;//消息体布局

    private SmartDocumentListeners.SmartDocumentClickListener listener;

    public SmartDocumentMsgHolder(View itemView, SmartDocumentListeners.SmartDocumentClickListener listener) {
        super(itemView);
        context = itemView.getContext();
        titleView = itemView.findViewById(R.id.fileName);
        // The app name is shown in the view whose id is fileSize.
        appNameView = itemView.findViewById(R.id.fileSize);
        iconView = itemView.findViewById(R.id.fileIcon);
        layout = itemView.findViewById(R.id.layout);

        this.listener = listener;
    }

    public void bindMsg(SmartDocumentEntity msgEntity) {
        titleView.setText(msgEntity.title);
        appNameView.setText(msgEntity.appName);

        // 设置文件图标
        final String suffix = FilenameUtils.getExtension(msgEntity.title);
        // The extension is the text after the title's last dot: "report.pdf" gives "pdf", and a
        // title without a dot gives "".
        iconView.setImageResource(ImageUitls.getFileIconRes(suffix, true, false, true));

        getItemHelper().bindContentView(layout, msgEntity);
        // A new listener is set on each bind and captures this bind's entity.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSmartDocumentClick(v, msgEntity);
            }
        });
    }
}
