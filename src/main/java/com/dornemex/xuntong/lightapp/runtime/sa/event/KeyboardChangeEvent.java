/*
 * Only names the event; the base handle serializes the params with Gson.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "keyboardChange" event. */
public class KeyboardChangeEvent extends JsEventHandler {
    public KeyboardChangeEvent() {
        super("keyboardChange");
    }
}
