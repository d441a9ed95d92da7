/*
 * The fragment registers with its own notifier in onCreate. onCreateView keeps the root view,
 * inflating fragment_lianxi_correct when the parent returns none. onViewCreated fires the
 * notifier, and onViewChanged binds recyclerView. onDestroyView clears both references. The
 * fragment lifecycle sets the order: onCreate, then onCreateView, then onViewCreated.
 */
package cn.alvarel.alvarel2bv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2bv3.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The generated view-binding subclass of LianxiCorrectFragment; LianxiCorrectFragment.newInstance()
 * creates it.
 */
public final class LianxiCorrectFragment_
    extends LianxiCorrectFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The current root view. It is null before onCreateView and after onDestroyView, and while it
     * is null every lookup returns null.
     */
    private View rootView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView_ == null) {
            return null;
        }
        return ((T) rootView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent class may supply its own view; only when it returns none is the default
        // layout inflated.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_lianxi_correct, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets a fragment kept without a view (for example on the back
        // stack) hold nothing from the old view tree. Any later lookup then returns null.
        rootView_ = null;
        recyclerView = null;
    }

    private void injectExtras_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only here, after the view exists, and again each time a new view is
        // created.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.lianxi_correct_rv));
    }

}
