/*
 * Stand-in for com.cjj MaterialRefreshLayout (the library is not served by any registry): a plain
 * container with the members the app calls. autoRefresh() starts a refresh and tells the listener,
 * finishRefresh() ends it. A downward drag, started while no view in its content can scroll
 * further up, calls autoRefresh() when the finger lifts; there is no header, animation or
 * load-more.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private boolean refreshing;
    private boolean startedAtTop;
    private float downY;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        // This stand-in has no load-more footer.
    }

    /**
     * Starts a refresh; a refresh already running is not started again.
     */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /**
     * Ends the running refresh.
     */
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            startedAtTop = !canScrollUp(this);
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled(event)) {
            autoRefresh();
        }
        return true;
    }

    private boolean pulled(MotionEvent event) {
        return startedAtTop && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }
}
