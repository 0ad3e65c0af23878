package com.galvonex.web.view;

/** Hears a page's load progress (0-100). */
public interface ProgressListener {
    /**
     * WebActivity takes 100 to mean the page is loaded.
     */
    void onProgressChanged(int progress);

    interface Aware {
        void setProgressListener(ProgressListener listener);
    }
}
