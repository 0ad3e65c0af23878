package com.galvonex.im.chat.adapter.delegate;

import android.view.View;

/** Listeners of the text-link row. */
public class TextLinkListeners {
    /** The tapped link view: getTag() = the link's value, getTag(id) = its app id. */
    public interface TextLinkClickListener {
        void onClick(View v);
    }
}
