package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "cardUpdate" event. */
public class CardUpdateEvent extends JsEventHandler {
    public CardUpdateEvent() {
        super("cardUpdate");
    }
}
