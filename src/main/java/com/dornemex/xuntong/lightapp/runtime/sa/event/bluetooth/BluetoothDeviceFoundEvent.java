/*
 * Only the event name is given; JsEventHandler.handle turns the params into JSON for the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;

/** The page's "onBluetoothDeviceFound" event. */
public class BluetoothDeviceFoundEvent extends JsEventHandler {
    public BluetoothDeviceFoundEvent() {
        super("onBluetoothDeviceFound");
    }
}
