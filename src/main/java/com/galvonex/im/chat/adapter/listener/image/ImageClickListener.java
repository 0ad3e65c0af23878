/*
 * Callback a picture row calls on tap, with its message entity.
 */
package com.galvonex.im.chat.adapter.listener.image;

import com.galvonex.im.chat.entity.ImageMsgEntity;

public interface ImageClickListener {
    void onImageClick(ImageMsgEntity entity);
}
