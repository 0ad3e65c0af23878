package com.galvonex.im.chat.adapter.delegate;

/** Listeners of the unknown-message row. */
public class UnKnowListeners {
    public interface UnKnowClickListener {
        /**
         * There are no arguments, so the listener cannot tell which unknown row was tapped.
         */
        void onClick();
    }
}
