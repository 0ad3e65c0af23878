/*
 * Relies on JsEventHandler.handle; null params reach the page as an empty {}.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "networkDisAvailable" event. */
public class NetworkDisAvailableEvent extends JsEventHandler {
    public NetworkDisAvailableEvent() {
        super("networkDisAvailable");
    }
}
