package com.galvonex.web.view;

/** Hears the URL of the page a web view shows. */
public interface PageUrlListener {
    void onPageUrlChanged(String url);

    /**
     * For a part that reports page URLs and can be given this listener.
     */
    interface Aware {
        void setPageUrlListener(PageUrlListener listener);
    }
}
