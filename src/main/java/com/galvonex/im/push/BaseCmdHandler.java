package com.galvonex.im.push;

import org.json.JSONObject;

/** A command handler that handles each frame in handle and has nothing to cancel. */
public abstract class BaseCmdHandler implements PushCmdListener {

    protected abstract void handle(JSONObject payload);

    @Override
    public void onResult(JSONObject result) {
        handle(result);
    }

    /**
     * Empty, because each frame is handled at once and nothing is left pending.
     */
    @Override
    public void cancel() {
    }
}
