/*
 * No override here: the inherited handle fires this name with the params serialized by Gson.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;

/** The page's "onBluetoothConnectionStateChange" event. */
public class BluetoothConnectionStateChangeEvent extends JsEventHandler {
    public BluetoothConnectionStateChangeEvent() {
        super("onBluetoothConnectionStateChange");
    }
}
