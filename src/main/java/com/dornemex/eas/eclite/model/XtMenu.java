package com.dornemex.eas.eclite.model;

/** A menu entry that opens a web page: its name (the page title) and url. */
public class XtMenu {
    /**
     * Plain public fields with no checks; either may be null until set.
     */
    public String name;
    public String url;
}
