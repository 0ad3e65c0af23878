/*
 * Answers only with its presence type; onResult and cancel both do nothing, so every presence
 * payload is dropped.
 */
package com.galvonex.im.push.cmd;

import com.galvonex.im.push.PushCmdListener;

import org.json.JSONObject;

public class PresenceHandler implements PushCmdListener {

    @Override
    public void onResult(JSONObject result) {
    }

    @Override
    public String getType() {
        return "presence";
    }

    @Override
    public void cancel() {
        // do nothing
    }
}
