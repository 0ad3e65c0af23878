/*
 * Web view client contract that adds an error listener and a hybrid bridge to the base callbacks;
 * Factory builds instances.
 */
package com.galvonex.web.client;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.bridge.HybridBridge;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.WebErrorListener;

public interface ErrorAwareWebClient extends WebErrorListener.Aware, WebViewClientCallbacks {

    void setHybridBridge(HybridBridge bridge);

    interface Factory {
        ErrorAwareWebClient create();
    }

}
