package com.dornemex.eas.eclite.model;

/** Which share targets this build is set up for (both: their stand-in is ShareOtherDialog). */
public class ShareConstants {
    /**
     * Fixed to true, so every check of this passes.
     */
    public static boolean isWXShareConfig() {
        return true;
    }

    /**
     * Also fixed to true.
     */
    public static boolean isWeiboShareConfig() {
        return true;
    }
}
