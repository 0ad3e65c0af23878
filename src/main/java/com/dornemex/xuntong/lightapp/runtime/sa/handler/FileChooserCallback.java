package com.dornemex.xuntong.lightapp.runtime.sa.handler;

import android.net.Uri;

/** Where a web page's file input gets the picked file. */
public interface FileChooserCallback {
    void onFileChosen(Uri uri, Uri[] uris);

    boolean isActive();
}
