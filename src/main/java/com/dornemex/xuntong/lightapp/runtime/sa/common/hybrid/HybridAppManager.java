package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.result.HybridResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.ui.WebActivity;
import com.melvenix.android.data.prefs.feature.FeatureToggles;

/** Resolves a hybrid app's page URL from the server (its light-app URL) and keeps it as the app's cached page. */
public class HybridAppManager {
    private static final HybridAppManager INSTANCE = new HybridAppManager();

    public static HybridAppManager getInstance() {
        return INSTANCE;
    }

    /** The callback, when given, hears on the main looper; saveCache keeps the URL as the app's cached page. */
    public void load(final String appId, final HybridLoadCallback callback, final boolean saveCache) {
        // A failure leaves the cache untouched, so an earlier cached page stays.
        NetworkClient.getInstance().enqueue(new WebActivity.LightAppUrlRequest(appId, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String url) {
                if (saveCache) {
                    // Cached before the callback runs, so the callback already finds the new URL
                    // in the cache.
                    FeatureToggles.setWorkBenchCache(appId, url);
                }
                if (callback != null) {
                    callback.onLoadSuccess(new HybridResult(url));
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    // The third argument is always null here.
                    callback.onLoadFailed(exception.getErrorCode(), exception.getErrorMessage(), null);
                }
            }
        }));
    }

    /** Fetches the page URL again and renews the cache. */
    public void refresh(String appId, HybridLoadCallback callback) {
        // Always renews the cache, unlike load with saveCache false.
        load(appId, callback, true);
    }
}
