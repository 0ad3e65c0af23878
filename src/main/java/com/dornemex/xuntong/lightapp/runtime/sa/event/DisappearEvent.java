package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "disappear" event. */
public class DisappearEvent extends JsEventHandler {
    public DisappearEvent() {
        // Sent as the event name; the page must listen for exactly this.
        super("disappear");
    }
}
