package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "appear" event. */
public class AppearEvent extends JsEventHandler {
    public AppearEvent() {
        // Sent as the event name; the page must listen for exactly this.
        super("appear");
    }
}
