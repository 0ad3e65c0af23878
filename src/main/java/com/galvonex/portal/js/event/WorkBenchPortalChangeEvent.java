/*
 * Registers the handler for the page's "workBenchPortalChange" event by name.
 */
package com.galvonex.portal.js.event;

import com.dornemex.xuntong.lightapp.runtime.sa.event.JsEventHandler;

/** The page's "workBenchPortalChange" event. */
public class WorkBenchPortalChangeEvent extends JsEventHandler {
    public WorkBenchPortalChangeEvent() {
        super("workBenchPortalChange");
    }
}
