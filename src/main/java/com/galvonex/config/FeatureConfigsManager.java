package com.galvonex.config;

import com.melvenix.android.data.prefs.TeamSettings;

import org.json.JSONObject;

import java.util.Iterator;

/** Feature switches of the current team, kept in its team store. */
public class FeatureConfigsManager {
    private static final FeatureConfigsManager INSTANCE = new FeatureConfigsManager();
    private static final String PREFIX = "feature_";

    public static FeatureConfigsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every key is stored as text under the feature_ prefix. Keys that features leaves out keep
     * their stored value.
     */
    public void update(JSONObject features) {
        Iterator<String> keys = features.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            TeamSettings.setStringValue(PREFIX + key, features.optString(key));
        }
    }

    /** "1" or "true" give true; a switch the team does not have gives def. */
    public boolean getBoolean(String key, boolean def) {
        String value = TeamSettings.getStringSetting(PREFIX + key);
        if (value.isEmpty()) {
            return def;
        }
        // Any other text, such as "yes" or "0", gives false, not def.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }
}
