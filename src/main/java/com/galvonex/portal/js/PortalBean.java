package com.galvonex.portal.js;

import com.galvonex.request.IProguardKeeper;

/**
 * The team's workbench portal (the server's JSON keys): whether the native header shows, whether
 * pull-to-refresh is off, the text style, and a third-party portal's light app and URL.
 */
public class PortalBean implements IProguardKeeper {
    /**
     * Defaults to true, so a portal without the key keeps the header.
     */
    public boolean showHeader = true;
    public boolean refreshDisabled;
    public boolean uniformTextStyle;
    public String appId;
    /**
     * Non-empty marks a third-party portal.
     */
    public String thirdUrl;
    /** Set by the app when the portal could not be loaded; the other fields are then defaults. */
    public transient boolean loadFailed;
}
