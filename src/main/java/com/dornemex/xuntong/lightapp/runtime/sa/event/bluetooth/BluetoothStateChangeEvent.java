/*
 * Inherits handle, which triggers this event with the params as JSON, or {} for null.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;

/** The page's "onBluetoothAdapterStateChange" event. */
public class BluetoothStateChangeEvent extends JsEventHandler {
    public BluetoothStateChangeEvent() {
        super("onBluetoothAdapterStateChange");
    }
}
