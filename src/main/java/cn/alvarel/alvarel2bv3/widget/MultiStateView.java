/*
 * A frame layout whose visible children follow a state. setViewState walks all the children each
 * time it is called, and onFinishInflate applies the stored state once the XML children exist.
 */
package cn.alvarel.alvarel2bv3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows exactly the child of its state: children tagged "error" or "empty" belong to those states,
 * untagged children to CONTENT.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, ERROR, EMPTY
    }

    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // States set before inflation finishes, and the CONTENT default, reach the children only
        // here, once they have been added.
        setViewState(viewState);
    }

    public void setViewState(ViewState state) {
        viewState = state;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Object tag = child.getTag();
            // A tag of "error", "empty" or "content" maps to its state; any other tag makes
            // valueOf throw IllegalArgumentException.
            ViewState childState = tag == null ? ViewState.CONTENT : ViewState.valueOf(tag.toString().toUpperCase());
            child.setVisibility(childState == state ? View.VISIBLE : View.GONE);
        }
    }
}
