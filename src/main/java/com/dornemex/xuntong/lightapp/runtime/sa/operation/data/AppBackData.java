package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/** The "appBack" event's data: the light app the user came back from. */
public class AppBackData implements IProguardKeeper {
    /**
     * Sent to the page under the key "appId".
     */
    public String appId;
}
