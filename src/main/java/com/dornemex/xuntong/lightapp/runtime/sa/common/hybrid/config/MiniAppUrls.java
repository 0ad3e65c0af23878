package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.config;

/** URLs of mini apps: BASE_URL + appId + "/" + page, as MiniAppActivity opens them. */
public class MiniAppUrls {
    public static final String BASE_URL = "miniapp://";
}
