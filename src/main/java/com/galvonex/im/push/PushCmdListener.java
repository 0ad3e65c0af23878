package com.galvonex.im.push;

import org.json.JSONObject;

/** A handler of one push command: the connection hands it each frame whose "cmd" is its type. */
public interface PushCmdListener {
    void onResult(JSONObject result);

    /**
     * The cmd value this handler is registered under. A second handler with the same type replaces
     * the first.
     */
    String getType();

    void cancel();
}
