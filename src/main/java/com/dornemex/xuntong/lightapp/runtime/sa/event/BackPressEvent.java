package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "backPress" event. */
public class BackPressEvent extends JsEventHandler {
    public BackPressEvent() {
        // Sent as the event name; the page must listen for exactly this.
        super("backPress");
    }
}
