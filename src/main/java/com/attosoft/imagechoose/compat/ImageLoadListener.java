package com.attosoft.imagechoose.compat;

import android.graphics.Bitmap;
import android.view.View;

/** Told, on the main thread, how the load of one image into one view goes. */
public interface ImageLoadListener {
    void onLoadStarted(String uri, View view);

    void onLoadComplete(String uri, View view, Bitmap bitmap);

    /**
     * No bitmap comes with this call: the load of uri into view did not succeed.
     */
    void onLoadFailed(String uri, View view);
}
