package com.galvonex.utils.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;

import java.util.Locale;

/** Download URLs of stored files at the server: the original, a 280 px wide picture or a big one. */
public class YzjRemoteUrlAssembler {
    public enum DownloadType {
        ORIGINAL, W280, BIG
    }

    /** Null for an empty fileId. */
    public static String assembleUrl(String fileId, DownloadType type, String bizKey) {
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }
        // fileId and bizKey are percent-encoded. The type goes as its lower-case name, e.g. W280
        // gives "type=w280", and Locale.US keeps that the same on every device.
        return UrlUtils.buildUrl("docrest/file/download/" + Uri.encode(fileId)
                + "?type=" + type.name().toLowerCase(Locale.US) + "&bizkey=" + Uri.encode(bizKey));
    }
}
