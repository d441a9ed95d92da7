/*
 * A practice's analysis screen. One click handler serves five views. The filter icon and the check
 * label each show or hide their own panel. The other three views act as a row of tabs, and only
 * the last one tapped is selected.
 */
package cn.alvarel.alvarel2bv3.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.widget.IconTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A practice's analysis: a filter panel, a check panel and a row of three tabs above the web view.
 */
@EFragment(R.layout.fragment_lianxi_fenxi_layout)
public class LianxiFenxiFragment extends BaseFragment {

    @ViewById(R.id.web_view)
    WebView webView;

    @ViewById(R.id.itv_filter_all)
    IconTextView filterAllItv;

    @ViewById(R.id.tv_check)
    TextView tvCheck;

    @ViewById(R.id.tv_add_wike)
    TextView tvAddWike;

    @ViewById(R.id.tv_error_student)
    TextView tvErrorStudent;

    @ViewById(R.id.tv_jiexie)
    TextView tvJiexie;

    @ViewById(R.id.rl_filter)
    RelativeLayout rlFilter;

    @ViewById(R.id.rl_check)
    RelativeLayout rlCheck;

    @ViewById(R.id.ll_fenxi_btn_layout)
    LinearLayout llFenxiBtnLayout;

    /**
     * Any of the five ids lands here; view.getId() decides which branch runs.
     */
    @Click({R.id.itv_filter_all, R.id.tv_check, R.id.tv_add_wike, R.id.tv_error_student, R.id.tv_jiexie})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.itv_filter_all:
                toggle(rlFilter);
                break;
            case R.id.tv_check:
                toggle(rlCheck);
                break;
            // Only the three tab ids reach the default branch.
            default:
                // The three buttons of ll_fenxi_btn_layout are one row of tabs.
                for (int i = 0; i < llFenxiBtnLayout.getChildCount(); i++) {
                    // Views are compared by identity. For example, tapping tv_jiexie selects it
                    // and deselects tv_add_wike and tv_error_student. If a tapped view were not a
                    // direct child of the row, every tab would end up deselected.
                    llFenxiBtnLayout.getChildAt(i).setSelected(llFenxiBtnLayout.getChildAt(i) == view);
                }
                break;
        }
    }

    private void toggle(View panel) {
        // GONE is used rather than INVISIBLE, so a hidden panel takes no space. Two taps return
        // the panel to its starting state.
        panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
