/*
 * Holds the callback a smart-document row calls on tap, with the tapped view and the message's
 * entity.
 */
package com.galvonex.im.chat.adapter.delegate;

import android.view.View;

import com.galvonex.im.chat.entity.SmartDocumentEntity;

/** Listeners of the smart-document row. */
public class SmartDocumentListeners {
    public interface SmartDocumentClickListener {
        void onSmartDocumentClick(View v, SmartDocumentEntity entity);
    }
}
