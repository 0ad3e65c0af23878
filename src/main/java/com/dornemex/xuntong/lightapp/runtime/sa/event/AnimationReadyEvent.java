/*
 * Inherited handle fires this event with the given params as JSON.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "animationReady" event. */
public class AnimationReadyEvent extends JsEventHandler {
    public AnimationReadyEvent() {
        super("animationReady");
    }
}
