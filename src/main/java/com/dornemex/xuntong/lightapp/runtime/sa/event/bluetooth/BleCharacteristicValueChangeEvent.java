/*
 * Adds nothing to JsEventHandler; handle serializes the params with Gson and fires this event
 * name.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;

/** The page's "onBLECharacteristicValueChange" event. */
public class BleCharacteristicValueChangeEvent extends JsEventHandler {
    public BleCharacteristicValueChangeEvent() {
        super("onBLECharacteristicValueChange");
    }
}
