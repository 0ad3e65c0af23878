package com.galvonex.mixcloud;

import com.melvenix.android.util.UrlUtils;

/** Addresses of the file service. One server serves every module, mixed cloud or not. */
public class MixCloudHelper {
    private static final MixCloudHelper INSTANCE = new MixCloudHelper();

    public static MixCloudHelper getInstance() {
        return INSTANCE;
    }

    /** The server address, without a trailing "/". */
    public String getHost(boolean mixed, String module) {
        String url = UrlUtils.buildUrl("");
        return url.substring(0, url.length() - 1);
    }

    public String getUploadUrl(boolean mixed, String bizKey) {
        return UrlUtils.buildUploadUrl("/docrest/doc/file/uploadfile");
    }
}
