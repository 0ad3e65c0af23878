/*
 * Base handle sends this name and the params, as Gson JSON, to the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

/** The page's "titleDoubleClick" event. */
public class TitleDoubleClickEvent extends JsEventHandler {
    public TitleDoubleClickEvent() {
        super("titleDoubleClick");
    }
}
