package com.galvonex.web.util;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.bridge.HybridBridge;

import java.io.File;

/** Serves a hybrid app's pages from its package folder, once the bridge tells where it is. */
public class HybridResourceInterceptor {
    private HybridBridge hybridBridge;

    public void setHybridBridge(HybridBridge hybridBridge) {
        this.hybridBridge = hybridBridge;
    }

    public <WRR> WRR intercept(String url, ResponseBuilder<WRR> builder) {
        // The bridge is read once into a local, so one whole call uses a single bridge even if
        // setHybridBridge runs meanwhile.
        HybridBridge bridge = hybridBridge;
        if (bridge == null || url == null || bridge.getUrlPrefix() == null || !url.startsWith(bridge.getUrlPrefix())) {
            return null;
        }
        String rest = url.substring(bridge.getUrlPrefix().length());
        return AppResourceInterceptor.serve(bridge.getRootDir(), "file:///" + rest, builder);
    }
}
