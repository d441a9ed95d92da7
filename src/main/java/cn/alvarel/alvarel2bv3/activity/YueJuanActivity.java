/*
 * Shows the detail of one marking paper: the paper id comes from the launching intent, and a
 * delayed auto-refresh fires the refresh listener, which requests the task list for that id. A
 * successful response switches the state view to content, fills the header text and builds a
 * two-section list. The list has marking tasks under one header row and arbitration tasks under
 * another. Failure or no-data responses switch the state view to error or empty and toast the
 * server message. Tapping a task row opens ScoreActivity with the paper id, a group of "1" or "2"
 * and that task's id.
 */
package cn.alvarel.alvarel2bv3.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.BaseActivity;
import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.adapter.BaseAdapter;
import cn.alvarel.alvarel2bv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2bv3.response.BaseModel;
import cn.alvarel.alvarel2bv3.response.NormalCallBack;
import cn.alvarel.alvarel2bv3.response.YueJuanDetailModel;
import cn.alvarel.alvarel2bv3.utils.HttpUtils;
import cn.alvarel.alvarel2bv3.utils.ToastUtil;
import cn.alvarel.alvarel2bv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 阅卷任务的详情界面
 */
@EActivity(R.layout.activity_yue_juan)
public class YueJuanActivity extends BaseActivity {

    /**
     * These view fields are assigned by the subclass's onViewChanged just before it calls init, so
     * they are non-null from init onward.
     */
    @ViewById(R.id.yuejuan_recycler)
    RecyclerView recyclerView;

    @ViewById(R.id.yuejuan_num)
    TextView countText;

    @ViewById(R.id.yuejuan_title)
    TextView titleText;

    @ViewById(R.id.refreshLayout)
    MaterialRefreshLayout refreshLayout;

    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    private BaseAdapter adapter;

    /**
     * Marking paper id from the intent extra "id". It is sent as the marking_paper_id request
     * parameter and forwarded to ScoreActivity.
     */
    private int paperId;

    /**
     * Replaced on every successful load. The adapter reads it on each bind rather than copying it,
     * so it must be set before setupList runs.
     */
    private YueJuanDetailModel detailModel;


    /**
     * The intent is read first so paperId is set before any request can start from setupRefresh.
     */
    @AfterViews
    void init() {
        readIntent();

        setupTitleBar();

        setupRefresh();
    }

    private void readIntent() {
        // Falls back to 0 when the extra is absent.
        paperId = getIntent().getIntExtra("id", 0);
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        setLeftText("");
        setTitleText("阅卷任务");
    }

    /**
     * 设置下拉刷新
     */
    private void setupRefresh() {

        // The 500 ms delay means the listener registered below is already in place when
        // autoRefresh fires, so the first load goes through onRefresh into loadTasks.
        refreshLayout.postDelayed(() -> refreshLayout.autoRefresh(), 500);
        // Only pull-to-refresh is used; load-more is turned off.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadTasks();
            }
        });
    }

    /**
     * 拉取任务详情列表
     */
    private void loadTasks() {
        // GET built from the two path pieces, with a fixed "k12av" header and the paper id as a
        // string parameter; results arrive in the callback below.
        HttpUtils.get(this, "28/", "marking_new/task_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("marking_paper_id", String.valueOf(paperId))
                .build()
                .execute(new NormalCallBack<BaseModel<YueJuanDetailModel>>() {
                    @Override
                    public void onSuccess(BaseModel<YueJuanDetailModel> response) {
                        bindModel(response);
                    }

                    @Override
                    public void onAfter() {
                        // Stops the refresh spinner started by autoRefresh or a pull gesture.
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtil.show(recyclerView, error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        ToastUtil.show(recyclerView, error.getMsg());
                    }
                });
    }

    /**
     * The data is stored before bindHeader and setupList, because both read detailModel.
     */
    private void bindModel(BaseModel<YueJuanDetailModel> response) {
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        detailModel = response.getData();
        bindHeader();
        setupList();
    }

    /**
     * 绑定标题信息
     */
    @SuppressLint("SetTextI18n")
    private void bindHeader() {
        // The marking name, grade name and course name joined by single spaces.
        titleText.setText(detailModel.getMarking_name() + " " + detailModel.getGrade_name() + " " + detailModel.getCourse_name());
        countText.setText("共" + detailModel.getStudent_count() + "份试卷");
    }

    /**
     * 列表信息设置
     */
    private void setupList() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is rebuilt on each successful load. Positions map to rows as follows: with 3
        // marking and 2 arbitration tasks, 0 is the marking header, 1–3 are marking rows, 4 is the
        // arbitration header and 5–6 are arbitration rows.
        adapter = new BaseAdapter() {
            @Override
            protected int getLayoutId(int position) {
                // Both header positions share one layout, and convert tells them apart by
                // position.
                if (position == 0 || position == detailModel.getMarking_list().size() + 1) {
                    return R.layout.item_yuejuan_task;
                } else {
                    return R.layout.item_yuejuan_recycle;
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            protected void convert(BaseViewHolder holder, int position) {
                // Header rows hide their label when their section's list is null or empty, so an
                // empty section shows no title.
                if (position == 0 || position == detailModel.getMarking_list().size() + 1) {
                    TextView piyueKind = holder.getView(R.id.piyue_kind);
                    if (position == 0) {
                        if (detailModel.getMarking_list() == null || detailModel.getMarking_list().size() == 0) {
                            piyueKind.setVisibility(View.GONE);
                        } else {
                            piyueKind.setVisibility(View.VISIBLE);
                            piyueKind.setText("批阅任务");
                        }
                    } else {
                        if (detailModel.getArbitration_list() == null || detailModel.getArbitration_list().size() == 0) {
                            piyueKind.setVisibility(View.GONE);
                        } else {
                            piyueKind.setVisibility(View.VISIBLE);
                            piyueKind.setText("仲裁任务");
                        }
                    }
                } else {
                    TextView title = holder.getView(R.id.item_title);
                    TextView piyueState = holder.getView(R.id.piyue_state);
                    TextView xuan = holder.getView(R.id.item_xuan);

                    // Marking rows cover positions 1..n, and their list index is position − 1.
                    if (position > 0 && position <= detailModel.getMarking_list().size()) {
                        title.setText(detailModel.getMarking_list().get(position - 1).getName());

                        // An is_choose of 1 shows the "xuan" marker and adds the total student
                        // count to the status line.
                        if (detailModel.getMarking_list().get(position - 1).getIs_choose() == 1) {
                            xuan.setVisibility(View.VISIBLE);
                            piyueState.setText("我已批阅" + detailModel.getMarking_list().get(position - 1).getMarking_count() + "份  " + "共" + detailModel.getMarking_list().get(position - 1).getStudent_count() + "份试卷");
                        } else {
                            xuan.setVisibility(View.GONE);
                            piyueState.setText("我已批阅" + detailModel.getMarking_list().get(position - 1).getMarking_count() + "份");
                        }
                    } else {
                        // Arbitration index skips both headers and the n marking rows. For
                        // example, with n = 3, position 5 maps to index 0.
                        if (detailModel.getArbitration_list().get(position - 2 - detailModel.getMarking_list().size()).getIs_choose() == 1) {
                            xuan.setVisibility(View.VISIBLE);
                        } else {
                            xuan.setVisibility(View.GONE);
                        }
                        title.setText(detailModel.getArbitration_list().get(position - 2 - detailModel.getMarking_list().size()).getName());
                        // Status line for arbitration rows: my marked count, then
                        // all_marking_count as arbitrated, then arbitration_count as total.
                        piyueState.setText("我已批阅" + detailModel.getArbitration_list().get(position - 2 - detailModel.getMarking_list().size()).getMarking_count() + "份  " + "已仲裁" + detailModel.getArbitration_list().get(position - 2 - detailModel.getMarking_list().size()).getAll_marking_count() + "份  " + "共" + detailModel.getArbitration_list().get(position - 2 - detailModel.getMarking_list().size()).getArbitration_count() + "份试卷");
                    }
                }
            }

            @Override
            public int getItemCount() {
                // Two header rows plus both lists. For example, 3 + 2 + 2 = 7 rows.
                return detailModel.getMarking_list().size() + detailModel.getArbitration_list().size() + 2;
            }
        };

        recyclerView.setAdapter(adapter);

        // The first branch takes marking rows (1..n) as group "1". The else-if excludes both
        // header positions, so only arbitration rows reach group "2". All extras are passed as
        // strings.
        adapter.setOnItemClickListener(position -> {
            if (position > 0 && position < (detailModel.getMarking_list().size() + 1)) {
                startActivity(new Intent(this, ScoreActivity.class)
                        .putExtra("marking_paper_id", String.valueOf(paperId))
                        .putExtra("group", "1")
                        .putExtra("id", String.valueOf(detailModel.getMarking_list().get(position - 1).getId())));
            } else if (position != 0 && position != detailModel.getMarking_list().size() + 1) {
                startActivity(new Intent(this, ScoreActivity.class)
                        .putExtra("marking_paper_id", String.valueOf(paperId))
                        .putExtra("group", "2")
                        .putExtra("id", String.valueOf(detailModel.getArbitration_list().get(position - 2 - detailModel.getMarking_list().size()).getId())));
            }
        });

    }
}
