package com.galvonex.todonoticenew.event;

/** Batch mode on or off: the list's head switches between its title and the batch head. */
public class TodoTitleSwitchEvent {
    /**
     * true turns batch mode on; false returns to the title.
     */
    public boolean on;

    public TodoTitleSwitchEvent(boolean on) {
        this.on = on;
    }
}
