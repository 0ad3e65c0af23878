/*
 * Adds no handling; JsEventHandler.handle triggers the event, sending null params as {}.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "animationStart" event. */
public class AnimationStartEvent extends JsEventHandler {
    public AnimationStartEvent() {
        super("animationStart");
    }
}
