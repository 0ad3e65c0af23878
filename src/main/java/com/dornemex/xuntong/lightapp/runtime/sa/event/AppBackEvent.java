package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "appBack" event. */
public class AppBackEvent extends JsEventHandler {
    public AppBackEvent() {
        // Sent as the event name; any params are sent as JSON.
        super("appBack");
    }
}
