package com.galvonex.portal

import android.content.Context

/** The portal's display settings, kept from the team's portal for the next start. */
class PortalSettings {
    companion object {
        private const val PREFS = "portal_settings"
        private const val KEY_UNIFORM_TEXT_STYLE = "uniformTextStyle"

        /**
         * Written by init, possibly off the main thread, and read elsewhere; Volatile makes that
         * write visible to readers.
         */
        @Volatile
        private var uniformTextStyle = false

        /** Reads the kept settings (from disk: call it off the main thread). */
        fun init(context: Context) {
            // false until a value has been saved.
            uniformTextStyle = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_UNIFORM_TEXT_STYLE, false)
        }

        /** Both greeting lines in the first line's style. */
        fun isUniformTextStyle(): Boolean = uniformTextStyle

        fun save(context: Context, uniformTextStyle: Boolean) {
            // apply writes in the background; the in-memory value is left alone, so a change takes
            // effect at the next init.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_UNIFORM_TEXT_STYLE, uniformTextStyle).apply()
        }
    }
}
