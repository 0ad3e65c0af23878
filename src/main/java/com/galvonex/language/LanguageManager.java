package com.galvonex.language;

import com.melvenix.android.config.MelvenixApplication;

/** The app's language. */
public class LanguageManager {
    /** True when the app shows Chinese (its configuration's locale is zh). */
    public static boolean isChinese() {
        return "zh".equals(MelvenixApplication.getContext().getResources().getConfiguration().locale.getLanguage());
    }
}
