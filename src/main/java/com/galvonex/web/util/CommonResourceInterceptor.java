/*
 * Looks up a requested URL in a per-host folder of the app files and returns it through the shared
 * serve logic of AppResourceInterceptor.
 */
package com.galvonex.web.util;

import android.net.Uri;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;

/** Serves shared page libraries kept in the app files (web_common/<host>/<path>); null if not kept. */
public class CommonResourceInterceptor {
    private static final CommonResourceInterceptor INSTANCE = new CommonResourceInterceptor();

    public static CommonResourceInterceptor getInstance() {
        return INSTANCE;
    }

    public <WRR> WRR intercept(String url, ResponseBuilder<WRR> builder) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return null;
        }
        // For a URL with host h and path /lib/a.js the file is web_common/h/lib/a.js; a URL
        // without a host gives null before any file lookup.
        return AppResourceInterceptor.serve(new File(MelvenixApplication.getContext().getFilesDir(), "web_common/" + host), url, builder);
    }
}
