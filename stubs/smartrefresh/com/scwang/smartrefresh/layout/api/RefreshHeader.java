/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not on Maven Central): the pull
 * header's callback.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
    /**
     * The header moved to offset px (of its height): while the finger drags it (isDragging), or
     * where it settles after the release or the end of a refresh (0 = back at the top).
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
}
