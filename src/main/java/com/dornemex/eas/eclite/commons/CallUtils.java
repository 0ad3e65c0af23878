package com.dornemex.eas.eclite.commons;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Phone calls: the dialer opens with the number, the user places the call. */
public class CallUtils {

    public static void dial(Activity activity, String number) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
