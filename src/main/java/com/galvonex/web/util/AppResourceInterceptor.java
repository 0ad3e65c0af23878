package com.galvonex.web.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;
import java.io.FileInputStream;

/**
 * Serves a light app's pages from its local package when it has one: the URL's path under the
 * app's folder lightapp/<appId>/ of the app files.
 */
public class AppResourceInterceptor {
    private static final AppResourceInterceptor INSTANCE = new AppResourceInterceptor();

    public static AppResourceInterceptor getInstance() {
        return INSTANCE;
    }

    public <WRR> WRR intercept(String url, String appId, ResponseBuilder<WRR> builder) {
        // Without an appId there is no package to serve from, so the request goes to the network.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return serve(new File(MelvenixApplication.getContext().getFilesDir(), "lightapp/" + appId), url, builder);
    }

    /** No URL is taken over here: the page's links load as they are. */
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    /** The file at the URL's path under root as a response; null when there is none. */
    static <WRR> WRR serve(File root, String url, ResponseBuilder<WRR> builder) {
        String path = url == null ? null : Uri.parse(url).getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(root, path);
        if (!file.isFile()) {
            return null;
        }
        try {
            // The MIME type comes from the URL's extension, with text/plain when the extension is
            // unknown. The encoding is always UTF-8.
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            return builder.build(mime == null ? "text/plain" : mime, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }
}
