package com.galvonex.web.ui;

import android.view.ViewGroup;

/** A screen with a place for a page's fullscreen view (video). */
public interface FullscreenContainerProvider {
    /**
     * The group a page's fullscreen view is put in while it shows.
     */
    ViewGroup getFullscreenContainer();
}
