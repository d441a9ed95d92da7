/*
 * Holds references to the views of fragment_lianxi_detail. Its @ViewById bindings fill these
 * fields by id once the view has been created. Each field is null until then, and code that
 * touches them must run after binding.
 */
package cn.alvarel.alvarel2bv3.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.widget.IconTextView;
import cn.alvarel.alvarel2bv3.widget.MultiStateView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A practice's details: its author, body, time range, audience, answer lists and answer editing.
 */
@EFragment(R.layout.fragment_lianxi_detail)
public class LianxiDetailFragment extends BaseFragment {

    /**
     * The id is looked up in fragment_lianxi_detail; if the id is missing from that layout, the
     * field stays null.
     */
    @ViewById(R.id.lianxi_detail_root_mv)
    MultiStateView multiStateView;

    @ViewById(R.id.fragment_list)
    RecyclerView fragmentList;

    @ViewById(R.id.ll_view)
    LinearLayout llView;

    @ViewById(R.id.ll_answer_view)
    LinearLayout llAnswerView;

    @ViewById(R.id.lianxi_detail_icon)
    SimpleDraweeView iconView;

    @ViewById(R.id.lianxi_detail_own_name)
    TextView ownNameTv;

    @ViewById(R.id.lianxi_detail_create_time)
    TextView createTimeTv;

    @ViewById(R.id.lianxi_detail_body_content)
    TextView bodyContentTv;

    @ViewById(R.id.lianxi_detail_body_escope_time_range_tv)
    TextView timeRangeTv;

    @ViewById(R.id.lianxi_detail_desc)
    TextView descTv;

    @ViewById(R.id.lianxi_detail_public_object)
    TextView publicObjectTv;

    /**
     * rv_list and rv_list_grid are separate RecyclerViews, so each needs its own adapter and
     * layout manager.
     */
    @ViewById(R.id.rv_list)
    RecyclerView rvList;

    @ViewById(R.id.rv_list_grid)
    RecyclerView rvListGrid;

    @ViewById(R.id.itv_change_answer)
    IconTextView changeAnswerItv;

    @ViewById(R.id.ll_add_answer)
    LinearLayout llAddAnswer;

    @ViewById(R.id.btn_cancel)
    Button btnCancel;

    @ViewById(R.id.btn_save)
    Button btnSave;
}
