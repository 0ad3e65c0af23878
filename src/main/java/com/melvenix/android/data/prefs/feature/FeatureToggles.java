package com.melvenix.android.data.prefs.feature;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.melvenix.android.data.prefs.TeamSettings;

import org.json.JSONException;
import org.json.JSONObject;

/** The cached page URLs of hybrid apps, one per app id, in the team's hybrid store. */
public class FeatureToggles {
    /** (TRUE, url) when the app has a cached page URL, else null. */
    public static Pair<Boolean, String> getWorkBenchCache(String appId) {
        // A missing key and an empty value both give "", and so null.
        String url = cache().optString(appId);
        return TextUtils.isEmpty(url) ? null : new Pair<>(Boolean.TRUE, url);
    }

    public static void setWorkBenchCache(String appId, String url) {
        try {
            // The whole JSON is read, changed and written back. A null url removes the app's
            // entry.
            TeamSettings.setHybridAppSp(cache().put(appId, url).toString());
        } catch (JSONException ignored) {
            // a null app id: nothing to keep
        }
    }

    private static JSONObject cache() {
        try {
            // Stored text that does not parse gives an empty object, so the next set keeps only
            // its own entry.
            return new JSONObject(TeamSettings.getHybridAppSp());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
