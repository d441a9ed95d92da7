/*
 * Stand-in for com.cjj MaterialRefreshLayout (the library is not served by any registry): a plain
 * container with the members the app calls. a() starts a refresh and tells the listener, f() ends
 * it; there is no pull gesture and no animation.
 */
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private boolean refreshing;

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
    public void a() {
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
    public void f() {
        refreshing = false;
    }
}
