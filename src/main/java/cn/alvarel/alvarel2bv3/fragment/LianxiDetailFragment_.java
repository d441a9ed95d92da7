/*
 * Binds LianxiDetailFragment's view fields by id and clears them with the view, following the
 * AndroidAnnotations notifier steps. onCreate makes this instance's notifier the current one,
 * registers the fragment with it, runs the superclass, and then restores the previous notifier.
 * onCreateView keeps the root view, and onViewCreated fires the notifier, which calls
 * onViewChanged to look up each view in that root. onDestroyView clears the root and every field
 * that onViewChanged sets, so none outlives its view.
 */
package cn.alvarel.alvarel2bv3.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.widget.IconTextView;
import cn.alvarel.alvarel2bv3.widget.MultiStateView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LianxiDetailFragment_
    extends LianxiDetailFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and put back afterwards, so registrations made while this
        // fragment is being created go only to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView_ == null) {
            // Before onCreateView or after onDestroyView there is no root, so lookups yield null
            // instead of throwing.
            return null;
        }
        return ((T) rootView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the superclass is used as is; fragment_lianxi_detail is inflated only
        // when it returns null, with attachToRoot false because the fragment manager adds the view
        // to the container itself.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_lianxi_detail, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        multiStateView = null;
        fragmentList = null;
        llView = null;
        llAnswerView = null;
        iconView = null;
        ownNameTv = null;
        createTimeTv = null;
        bodyContentTv = null;
        timeRangeTv = null;
        descTv = null;
        publicObjectTv = null;
        rvList = null;
        rvListGrid = null;
        changeAnswerItv = null;
        llAddAnswer = null;
        btnCancel = null;
        btnSave = null;
    }

    private void injectExtras_(Bundle savedInstanceState) {
        // Runs while onCreate has this fragment's notifier installed, so that notifier is the one
        // that later calls onViewChanged; the saved state is not read.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass's onViewCreated runs first, while the view fields are still unset; they
        // are bound only by the notify call after it.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view with that id has this type; an id absent from the layout
        // leaves its field null.
        multiStateView = ((MultiStateView) hasViews.internalFindViewById(R.id.lianxi_detail_root_mv));
        fragmentList = ((RecyclerView) hasViews.internalFindViewById(R.id.fragment_list));
        llView = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_view));
        llAnswerView = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_answer_view));
        iconView = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.lianxi_detail_icon));
        ownNameTv = ((TextView) hasViews.internalFindViewById(R.id.lianxi_detail_own_name));
        createTimeTv = ((TextView) hasViews.internalFindViewById(R.id.lianxi_detail_create_time));
        bodyContentTv = ((TextView) hasViews.internalFindViewById(R.id.lianxi_detail_body_content));
        timeRangeTv = ((TextView) hasViews.internalFindViewById(R.id.lianxi_detail_body_escope_time_range_tv));
        descTv = ((TextView) hasViews.internalFindViewById(R.id.lianxi_detail_desc));
        publicObjectTv = ((TextView) hasViews.internalFindViewById(R.id.lianxi_detail_public_object));
        rvList = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_list));
        rvListGrid = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_list_grid));
        changeAnswerItv = ((IconTextView) hasViews.internalFindViewById(R.id.itv_change_answer));
        llAddAnswer = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_add_answer));
        btnCancel = ((Button) hasViews.internalFindViewById(R.id.btn_cancel));
        btnSave = ((Button) hasViews.internalFindViewById(R.id.btn_save));
    }

}
