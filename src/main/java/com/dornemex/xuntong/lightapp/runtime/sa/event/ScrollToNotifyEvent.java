/*
 * Only the event name is set here; trigger serializes whatever params arrive.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "scrollToNotify" event. */
public class ScrollToNotifyEvent extends JsEventHandler {
    public ScrollToNotifyEvent() {
        super("scrollToNotify");
    }
}
