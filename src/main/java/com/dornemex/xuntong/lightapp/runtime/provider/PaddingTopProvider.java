package com.dornemex.xuntong.lightapp.runtime.provider;

/** Gives a page the blank height (dp) it keeps at its top for the native header above it. */
public interface PaddingTopProvider {
    /**
     * In dp, not pixels: convert it before using it as view padding.
     */
    int getPaddingTop();
}
