package com.melvenix.android.data.prefs;

/** The company logo used when the team has none of its own. */
public class CompanyLogoDefaults {
    public static String getCurrentCompanyLogo() {
        // Always the empty string, never null.
        return "";
    }
}
