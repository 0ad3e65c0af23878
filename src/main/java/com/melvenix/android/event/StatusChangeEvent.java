package com.melvenix.android.event;

/** On the bus: the stored work status of the person userId has changed. */
public class StatusChangeEvent {
    public String userId;

    /**
     * The event carries only whose status changed, not the status itself.
     */
    public StatusChangeEvent(String userId) {
        this.userId = userId;
    }
}
