/*
 * Fired by the inherited handle, with params turned into JSON by Gson.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "networkAvailable" event. */
public class NetworkAvailableEvent extends JsEventHandler {
    public NetworkAvailableEvent() {
        super("networkAvailable");
    }
}
