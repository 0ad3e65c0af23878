package com.galvonex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * The workbench's pull-to-refresh header: tells its listener how far the pull has moved the page
 * (while dragging) and where it settles (after the release or the refresh; 0 = back at the top).
 */
public class WorkbenchHeader extends View implements RefreshHeader {
    public interface HeaderListener {
        void onHeaderReleased(float moveRatio, int moveTaskViewLen, int duration, int move);

        void onHeaderMoving(float offset, int totalTaskViewLen, int duration, int openRatio);
    }

    private HeaderListener listener;

    public WorkbenchHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderListener(HeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (listener == null) {
            return;
        }
        if (isDragging) {
            // percent is passed on as a whole number, so 0.5 gives openRatio 50. duration is
            // always 0 in both calls.
            listener.onHeaderMoving(offset, offset, 0, (int) (percent * 100));
        } else {
            // After release, offset fills both the length and the move argument.
            listener.onHeaderReleased(percent, offset, 0, offset);
        }
    }
}
