package com.dornemex.xuntong.lightapp.runtime.sa.result;

/** Hands the screen results of a web view's host to the bridge operation that waits for them. */
public interface ActivityResultHost {
    /**
     * Registers the handler that receives the host's next screen results.
     */
    void setPendingResultHandler(ActivityResultHandler handler);
}
