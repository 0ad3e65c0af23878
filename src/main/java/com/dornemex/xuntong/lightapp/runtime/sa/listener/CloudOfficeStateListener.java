package com.dornemex.xuntong.lightapp.runtime.sa.listener;

/** Told by the page whether cloud office is usable for the team. */
public interface CloudOfficeStateListener {
    /**
     * Called on the main looper by CloudOfficeStateOperation, before the page gets its reply.
     */
    void onDisabled();

    void onEnabled();
}
