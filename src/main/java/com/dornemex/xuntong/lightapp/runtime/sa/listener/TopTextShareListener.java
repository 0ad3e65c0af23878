package com.dornemex.xuntong.lightapp.runtime.sa.listener;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;

/** Asked by the page to show the share card of a greeting. */
public interface TopTextShareListener {
    /**
     * Called on the main looper. Fields the page left out are null.
     */
    void onShare(TopTextShareData data);
}
