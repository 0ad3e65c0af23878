/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not on Maven Central), the calls of
 * its 1.0.5 API that the app makes. Children: the header (a RefreshHeader view) and the content.
 * A downward drag while the content is at its top pulls both down (half the finger's travel);
 * released past the header's height it refreshes (the header stays shown until finishRefresh),
 * else it goes back up. It has no footer, so it never loads more.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private boolean enableRefresh = true;
    private boolean enableOverScrollDrag = true;
    private int headerInsetStart;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int spinner;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    /** Whether the content may be dragged down at all (without refresh, it only springs back). */
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /** No footer here: loading more never starts either way. */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    /** The header's top edge, in dp from the layout's top, when it is fully shown. */
    public RefreshLayout setHeaderInsetStart(float insetDp) {
        headerInsetStart = (int) (insetDp * getResources().getDisplayMetrics().density);
        requestLayout();
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed, boolean success) {
        // The success flag is ignored in this stub, so the header looks the same after a failed
        // refresh. SmartRefreshLayout passes the flag to the header's onFinish, which lets it show
        // success or failure.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
                moveSpinner(0, false);
            }
        }, delayed);
        return this;
    }

    private View header() {
        return getChildAt(0);
    }

    private View content() {
        return getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View header = header();
        header.layout(0, headerInsetStart - header.getMeasuredHeight(), header.getMeasuredWidth(), headerInsetStart);
        content().layout(0, 0, content().getMeasuredWidth(), content().getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing
                && (enableRefresh || enableOverScrollDrag)
                && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !content().canScrollVertically(-1)) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveSpinner(Math.max(0, (int) ((event.getY() - downY) * DRAG_RATE)), true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (enableRefresh && spinner >= header().getHeight()) {
                        refreshing = true;
                        moveSpinner(header().getHeight(), false);
                        if (refreshListener != null) {
                            refreshListener.onRefresh(this);
                        }
                    } else {
                        moveSpinner(0, false);
                    }
                }
                break;
        }
        return true;
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        header().setTranslationY(offset);
        content().setTranslationY(offset);
        int height = Math.max(1, header().getHeight());
        if (header() instanceof RefreshHeader) {
            ((RefreshHeader) header()).onMoving(isDragging, (float) offset / height, offset, height, getHeight());
        }
    }
}
