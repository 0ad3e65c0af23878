/*
 * Contract for the chrome-side helper a web host holds: it takes activity results, the url parser
 * and the progress and page-url listeners, and it handles back press and teardown; Factory creates
 * instances.
 */
package com.galvonex.web.chrome;

import com.dornemex.xuntong.lightapp.runtime.sa.result.ActivityResultHandler;
import com.galvonex.web.util.UrlParser;
import com.galvonex.web.view.PageUrlListener;
import com.galvonex.web.view.ProgressListener;

public interface WebViewDelegate extends ActivityResultHandler, UrlParser.Aware, ProgressListener.Aware, PageUrlListener.Aware {

    boolean handleBackPress();

    void onDestroy();

    interface Factory {
        WebViewDelegate create();
    }
}
