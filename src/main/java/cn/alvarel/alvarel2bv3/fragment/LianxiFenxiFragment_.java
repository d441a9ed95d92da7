/*
 * Binds LianxiFenxiFragment's view fields by id and sends clicks on five of them to its
 * onViewClick method. Control follows the same order as LianxiDetailFragment_: onCreate swaps in
 * this instance's notifier, registers the fragment and restores the old notifier. onCreateView
 * keeps the root, and onViewCreated fires the notifier, so onViewChanged then looks up each view
 * and attaches the listeners. onDestroyView nulls the root and all nine bound fields.
 */
package cn.alvarel.alvarel2bv3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.widget.IconTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LianxiFenxiFragment_
    extends LianxiFenxiFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the notifier that was current so it can be put back after the superclass's
        // onCreate, which keeps registrations from this creation on this fragment's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView_ == null) {
            // With no root yet, or after onDestroyView, every lookup yields null.
            return null;
        }
        return ((T) rootView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own root; fragment_lianxi_fenxi_layout is inflated only if
        // it returns null, and is not attached because the fragment manager adds it.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_lianxi_fenxi_layout, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass cleanup runs first, while the fields still point at the old widgets.
        super.onDestroyView();
        rootView_ = null;
        webView = null;
        filterAllItv = null;
        tvCheck = null;
        tvAddWike = null;
        tvErrorStudent = null;
        tvJiexie = null;
        rlFilter = null;
        rlCheck = null;
        llFenxiBtnLayout = null;
    }

    private void injectExtras_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate has just installed; nothing is read from the
        // saved state.
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound only after the superclass's onViewCreated has returned, so that method
        // still sees them unset.
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.web_view));
        filterAllItv = ((IconTextView) hasViews.internalFindViewById(R.id.itv_filter_all));
        tvCheck = ((TextView) hasViews.internalFindViewById(R.id.tv_check));
        tvAddWike = ((TextView) hasViews.internalFindViewById(R.id.tv_add_wike));
        tvErrorStudent = ((TextView) hasViews.internalFindViewById(R.id.tv_error_student));
        tvJiexie = ((TextView) hasViews.internalFindViewById(R.id.tv_jiexie));
        rlFilter = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_filter));
        rlCheck = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_check));
        llFenxiBtnLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_fenxi_btn_layout));
        // Listeners are set again each time a view is created, because a recreated view has new
        // widgets; a field left null by a missing id is skipped.
        if (tvCheck != null) {
            tvCheck.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // All five clickable views go to the one onViewClick, which gets the clicked
                    // view itself as its argument.
                    LianxiFenxiFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (tvAddWike != null) {
            tvAddWike.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LianxiFenxiFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (tvErrorStudent != null) {
            tvErrorStudent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LianxiFenxiFragment_.this.onViewClick(view);
                }

            }
            );
        }
        if (tvJiexie != null) {
            tvJiexie.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LianxiFenxiFragment_.this.onViewClick(view);
                }

            }
            );
        }
        // The icon view filterAllItv shares the same handler as the four text views.
        if (filterAllItv != null) {
            filterAllItv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LianxiFenxiFragment_.this.onViewClick(view);
                }

            }
            );
        }
    }

}
