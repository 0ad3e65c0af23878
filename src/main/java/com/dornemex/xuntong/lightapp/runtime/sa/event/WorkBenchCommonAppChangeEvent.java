/*
 * Passes the given params to the page as JSON under this event's name.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "workBenchCommonAppChange" event. */
public class WorkBenchCommonAppChangeEvent extends JsEventHandler {
    public WorkBenchCommonAppChangeEvent() {
        super("workBenchCommonAppChange");
    }
}
