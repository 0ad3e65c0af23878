/*
 * The server's requests for the app's log. The upload itself is a stand-in: it only records the
 * request in the app's log, as no log server exists here.
 */
package com.galvonex.log;

import com.melvenix.android.data.prefs.XlogSettings;

public class XlogHelper {
    private static final XlogHelper INSTANCE = new XlogHelper();

    public static XlogHelper getInstance() {
        return INSTANCE;
    }

    public void updateXlogTime(long time) {
        XlogSettings.setXlogTime(time);
        AppLogger.info("xlog", "log upload asked at " + time);
    }
}
