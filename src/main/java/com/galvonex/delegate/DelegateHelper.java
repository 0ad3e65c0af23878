package com.galvonex.delegate;

import com.melvenix.android.data.prefs.TeamSettings;

import org.json.JSONObject;

/**
 * Hooks where a customer build takes over; this build keeps the hybrid apps' gray names and
 * leaves every push to the app's own handlers.
 */
public class DelegateHelper {
    public static final DelegateHelper INSTANCE = new DelegateHelper();

    public void parseGrayParams(JSONObject config) {
        JSONObject gray = config.optJSONObject("hybridAppGray");
        // When the key is absent or not an object, the stored gray names stay as they were.
        if (gray != null) {
            TeamSettings.setHybridAppSp(gray.toString());
        }
    }

    public boolean parseDirectPushCmd(String type, JSONObject msg) {
        // false means not handled here, so the app's own handler takes the push.
        return false;
    }

    public void parseFullPushCmd(String type, String msg) {
    }

    public boolean parseExtCmd(String system, long updateTime, JSONObject msg) {
        return false;
    }
}
