/*
 * No override: handle calls trigger with this name and the given params.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "topGuideTapped" event. */
public class TopGuideTappedEvent extends JsEventHandler {
    public TopGuideTappedEvent() {
        super("topGuideTapped");
    }
}
