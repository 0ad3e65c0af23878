/*
 * Uses the base handle unchanged, so the page gets the params as JSON, or {} when null.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;

/** The page's "onBLEConnectionStateChange" event. */
public class BleConnectionStateChangeEvent extends JsEventHandler {
    public BleConnectionStateChangeEvent() {
        super("onBLEConnectionStateChange");
    }
}
