package com.galvonex.web.util;

import com.melvenix.android.data.prefs.GlobalPrefs;

import java.util.Arrays;
import java.util.List;

/** Web settings: the schemes the mixed edition opens, the page console, the file input's picker. */
public class WebConfig {
    private static final WebConfig INSTANCE = new WebConfig();
    /**
     * The match is exact and case-sensitive, so "TEL" is not allowed.
     */
    private static final List<String> ALLOWED_SCHEMES = Arrays.asList("tel", "mailto", "sms");

    public static WebConfig getInstance() {
        return INSTANCE;
    }

    public boolean isSchemeAllowed(String scheme) {
        return ALLOWED_SCHEMES.contains(scheme);
    }

    public boolean isVConsoleEnabled() {
        // Both console switches default to off. The "_workbench" key is the one read for apps.
        return GlobalPrefs.getStore().getBooleanValue("web_vconsole_enabled", false);
    }

    public boolean isVConsoleEnabledForApp() {
        return GlobalPrefs.getStore().getBooleanValue("web_vconsole_enabled_workbench", false);
    }

    /** A file input that names no type opens the file picker rather than the image picker. */
    public boolean preferFileChooser() {
        return GlobalPrefs.getStore().getBooleanValue("web_prefer_file_chooser", false);
    }
}
