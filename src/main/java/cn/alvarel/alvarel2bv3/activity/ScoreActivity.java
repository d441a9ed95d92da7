/*
 * Shows one student's answer image for a marking task, records a score for each sub-item of the
 * selected question, and submits those scores. onCreate binds the views, reads the intent extras
 * and the saved step and input mode, builds the keypad labels and calls loadTask. The loadTask
 * callback picks the selected question, rebuilds childScores (-1 marks an unscored sub-item),
 * refreshes the header and the three lists, and then fetches the answer picture. Scores come from
 * either the option list or the keypad; both write into childScores and refresh the running total.
 * The submit result, a tap, a swipe or a dialog choice sets navDirection, ids or group and then
 * loads the task again.
 */
package cn.alvarel.alvarel2bv3.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.alvarel2bv3.BaseActivity;
import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.adapter.BaseAdapter;
import cn.alvarel.alvarel2bv3.adapter.fragmentadapter.PhotoPagerAdapter;
import cn.alvarel.alvarel2bv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2bv3.photopick.HackyViewPager;
import cn.alvarel.alvarel2bv3.photopick.PhotoView;
import cn.alvarel.alvarel2bv3.response.BaseModel;
import cn.alvarel.alvarel2bv3.response.NormalCallBack;
import cn.alvarel.alvarel2bv3.response.PiYueDaTiModel;
import cn.alvarel.alvarel2bv3.response.WenTiJuanModel;
import cn.alvarel.alvarel2bv3.response.YueJuanStudentDaTiModel;
import cn.alvarel.alvarel2bv3.response.YueJuanTaskModel;
import cn.alvarel.alvarel2bv3.response.YueJuanTaskPiYueModel;
import cn.alvarel.alvarel2bv3.utils.Utils;
import cn.alvarel.alvarel2bv3.utils.HttpUtils;
import cn.alvarel.alvarel2bv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2bv3.widget.IconTextView;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ScoreActivity extends BaseActivity implements View.OnClickListener {
    /**
     * taskId starts from the intent, is replaced with the selected entry's id after each task
     * load, and is cleared when a dialog restarts the task; group holds "1" or "2" and is flipped
     * by dialog action 103.
     */
    private String taskId;
    private String group;
    /**
     * Sent empty on the first request, then filled from each task response and sent back, so later
     * calls refer to the same student.
     */
    private String studentId = "";

    private BaseAdapter leftAdapter;
    private BaseAdapter rightAdapter;
    private BaseAdapter keyboardAdapter;
    /**
     * Allowed scores for the sub-item at selectedIndex, rebuilt by calcScoreSteps and shown by the
     * right list; it stays empty when the question has no sub-items.
     */
    private ArrayList<Float> scoreOptions = new ArrayList<>();
    /**
     * Twelve keypad labels in grid order; the click handler tests positions by index (9 is the
     * point, 11 is delete), so their order matters.
     */
    private ArrayList<String> keyboardKeys;
    /**
     * Cleared at each answer load and then given the one picture of that answer.
     */
    private ArrayList<String> answerPics = new ArrayList<>();
    /**
     * One entry per child of currentEntity, in the same order and with the child's id; -1 means
     * not scored yet. The list, the keypad, the total and the submission all read it by index.
     */
    private ArrayList<YueJuanTaskPiYueModel> childScores;

    /**
     * Keypad entry for the selected sub-item, kept in step with jianpanEdit and parsed into
     * childScores after each key.
     */
    private String inputText = "";
    /**
     * Sent as "type" with the task request: "1" for the previous paper, "0" for the next paper or
     * after a submit, and empty on a fresh start or a group switch.
     */
    private String navDirection = "";
    private String markingPaperId;
    /**
     * Empty on the first request, then taken from each task response and sent with the task,
     * submit and problem calls.
     */
    private String markingPosition = "";

    /**
     * Spacing between score options, read from the "buchang" preference (default 1) and replaced
     * by the settings screen's result.
     */
    private float scoreStep;

    private HackyViewPager hackyViewPager;
    private RecyclerView leftRecycler, rightRecycler, jianpanRecycler;
    private TextView scoreText, timuText, manfenText, textOne, submitButton, erpingScore, erpingFen,
            erpingTeach, yipingScore, yipingTeach, titleView, questionName, markLabel;
    private TextView jianpanSubmit, jianpanFull, jianpanEdit;
    private ImageView bgImage, imageOne, scoreSet, dajuanLast, dajuanNext;
    private ScrollView scrollContainer;
    private IconTextView scoreBackIcon, leftIcon, jianpanBackIcon;
    private RelativeLayout contentLayout, allPaperLayout;
    private LinearLayout keyboardLayout, expandLayout, scoreRightLayout, contentLinear,noYuejuanLayout,oneLayout,twoLayout,threeLayout;
    private LinearLayout questionLayout, pingLayout, setLayout;
    private IconTextView cancelIcon;
    private PhotoView fullImageView;

    private YueJuanTaskModel taskModel;
    private YueJuanTaskModel.ListEntity currentEntity;
    private YueJuanStudentDaTiModel studentAnswer;
    private YueJuanTaskPiYueModel pieceScore;
    private PiYueDaTiModel markResult;
    /**
     * selectedIndex indexes the child list; scoredCount counts sub-items scored in order, for
     * auto-advance; markType 0 means keypad and any other value the option list; editable (1 or 0)
     * is set by updateHeader and gates every input and submit; the remaining flags and counts come
     * from the task response, and completedCount is also updated by the submit result.
     */
    private int selectedIndex = 0, scoredCount = 0, markType, editable = 1, arbitrationFlag, problemFlag, completedCount, haveRead;

    /**
     * Swipe state for the answer pager. The start X is taken from the first MOVE event; a second
     * finger marks the gesture as a zoom. Both flags are cleared on UP.
     */
    private boolean touchMoved = false;
    private boolean touchZoomed = false;
    private float touchDownX = 0;
    private float touchUpX = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initKeys must run before loadTask, because the loadTask callback builds the keypad
        // adapter from keyboardKeys.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        initViews();
        initIntentExtras();
        initKeys();
        loadTask();
    }

    /**
     * Binds every view field; all the click listeners set here go to this activity's onClick,
     * which switches on the view id.
     */
    private void initViews() {
        contentLinear = findViewById(R.id.linear);
        noYuejuanLayout = findViewById(R.id.linear_no_yuejuan);
        keyboardLayout = findViewById(R.id.linear_jianpan);
        expandLayout = findViewById(R.id.linear_zhankai);
        pingLayout = findViewById(R.id.linear_ping);
        contentLayout = findViewById(R.id.content_layout);
        questionLayout = findViewById(R.id.linear_wentijuan);
        oneLayout = findViewById(R.id.linear_one);
        threeLayout = findViewById(R.id.linear_three);
        twoLayout = findViewById(R.id.linear_two);
        setLayout = findViewById(R.id.linear_set);
        expandLayout.setOnClickListener(this);
        setLayout.setOnClickListener(this);
        fullImageView = findViewById(R.id.photoView);
        cancelIcon = findViewById(R.id.icon_cancel);

        scoreRightLayout = findViewById(R.id.score_right_linear);
        allPaperLayout = findViewById(R.id.all_paper);
        markLabel = findViewById(R.id.biaoji);
        questionName = findViewById(R.id.wentijuan_name);
        yipingScore = findViewById(R.id.yiping_score);
        yipingTeach = findViewById(R.id.yiping_teach);
        erpingTeach = findViewById(R.id.erping_teach);
        erpingScore = findViewById(R.id.erping_score);
        erpingFen = findViewById(R.id.erping_fen);
        scoreText = findViewById(R.id.score);
        timuText = findViewById(R.id.timu);
        manfenText = findViewById(R.id.manfen);
        titleView = findViewById(R.id.title);
        leftIcon = findViewById(R.id.left_icon);

        textOne = findViewById(R.id.text_one);
        submitButton = findViewById(R.id.tijiao);
        bgImage = findViewById(R.id.bg_img);
        imageOne = findViewById(R.id.img_one);
        dajuanLast = findViewById(R.id.dajuan_last);
        dajuanNext = findViewById(R.id.dajuan_next);
        leftRecycler = findViewById(R.id.left_recycler);
        rightRecycler = findViewById(R.id.right_recycler);
        hackyViewPager = findViewById(R.id.hackViewPager);
        scrollContainer = findViewById(R.id.scrollView);
        scoreBackIcon = findViewById(R.id.score_back);
        scoreSet = findViewById(R.id.score_set);

        jianpanRecycler = findViewById(R.id.jianpan_recycler);
        jianpanSubmit = findViewById(R.id.jianpan_tijiao);
        jianpanFull = findViewById(R.id.jianpan_man);
        jianpanEdit = findViewById(R.id.jianpan_edit);
        jianpanBackIcon = findViewById(R.id.jianpan_back);

        jianpanSubmit.setOnClickListener(this);
        jianpanBackIcon.setOnClickListener(this);
        jianpanFull.setOnClickListener(this);
        scoreBackIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        dajuanLast.setOnClickListener(this);
        dajuanNext.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        oneLayout.setOnClickListener(this);
        twoLayout.setOnClickListener(this);
        threeLayout.setOnClickListener(this);
        leftIcon.setOnClickListener(this);


    }

    /**
     * The ids read here are sent with every request, so they must be set before loadTask runs.
     */
    private void initIntentExtras() {
        markingPaperId = getIntent().getStringExtra("marking_paper_id");
        taskId = getIntent().getStringExtra("id");
        group = getIntent().getStringExtra("group");

        // The stored step and input mode apply until the settings screen returns new values in
        // onActivityResult.
        scoreStep = PreferenceUtils.getFloat(this, "buchang", 1F);
        markType = PreferenceUtils.getInt(this, "type", 1);
    }

    /**
     * Builds the options 0, step, 2·step, … and caps the last one at the sub-item's full score,
     * stopping at most after 1000 entries. With a step of 1.5 and a full score of 4 it gives 0,
     * 1.5, 3, 4, because 4.5 ≥ 4 adds 4 and stops. With a step of 1 and a full score of 3 it gives
     * 0, 1, 2, 3. The method reads the child at selectedIndex, so the child list must not be
     * empty.
     */
    private void calcScoreSteps() {
        scoreOptions.clear();
        float tempScore = 0.0F;
        for (int i = 0; i < 1000; i++) {
            if (i == 0) {
                scoreOptions.add(0.0F);
            } else {
                tempScore = tempScore + scoreStep;
                if (tempScore >= Float.parseFloat(currentEntity.getChild().get(selectedIndex).getScore())) {
                    scoreOptions.add(Float.parseFloat(currentEntity.getChild().get(selectedIndex).getScore()));
                    break;
                }
                scoreOptions.add(tempScore);
            }
        }
    }

    /**
     * Produces "1"…"9", ".", "0", "-1" to fill a three-column grid of four rows; "-1" is never
     * shown as text, because its cell displays the delete image.
     */
    private void initKeys() {
        keyboardKeys = new ArrayList<>();
        for (int i = 1; i < 10; i++) {
            keyboardKeys.add(String.valueOf(i));
        }
        keyboardKeys.add(".");
        keyboardKeys.add("0");
        keyboardKeys.add("-1");
    }

    /**
     * Fetches the current task with the present ids; every paper change, submit follow-up and
     * dialog restart ends here, and the callback rebuilds all screen state.
     */
    private void loadTask() {
        HttpUtils.get(this, "28/", "marking_new/task")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("marking_paper_id", markingPaperId)
                .addParams("id", taskId)
                .addParams("group", group)
                .addParams("student_id", studentId)
                .addParams("type", navDirection)
                .addParams("marking_position", markingPosition)
                .build()
                .execute(new NormalCallBack<BaseModel<YueJuanTaskModel>>() {

                    @Override
                    public void onAfter() {
                        // The content layout is made visible here rather than in onSuccess, so it
                        // also appears when the request reports a failure or no data.
                        contentLayout.setVisibility(View.VISIBLE);
                    }


                    @Override
                    public void onFail(ws_ret error) {
                        showMessage(leftRecycler, error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        showMessage(leftRecycler, error.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseModel<YueJuanTaskModel> result) {
                        handleModel(result);
                    }

                    // Copies the response flags into fields, then rebuilds state in a fixed order:
                    // sub-item selection, childScores, keypad text, header, lists, input mode,
                    // keypad, and finally the answer picture.
                    public void handleModel(BaseModel<YueJuanTaskModel> model) {
                        taskModel = model.getData();
                        studentId = String.valueOf(taskModel.getStudent_id());
                        arbitrationFlag = taskModel.getIs_arbitration();
                        problemFlag = taskModel.getIs_problem();
                        markingPosition = String.valueOf(taskModel.getMarking_position());
                        completedCount = taskModel.getIs_read();
                        haveRead = taskModel.getHave_read();

                        // If several entries have select 1, the last one wins; if none does,
                        // currentEntity keeps its earlier value.
                        for (int i = 0; i < taskModel.getList().size(); i++) {
                            if (taskModel.getList().get(i).getSelect() == 1) {
                                currentEntity = taskModel.getList().get(i);
                            }
                        }

                        // Each paper starts at its first sub-item, scoring in order.
                        selectedIndex = 0;
                        scoredCount = 0;
                        // calcScoreSteps reads the child at selectedIndex, so it runs only when
                        // children exist.
                        if (!currentEntity.getChild().isEmpty()) {
                            calcScoreSteps();
                        }

                        // Must run before the keypad text is set; for a paper that already has a
                        // score it also sets scoredCount to the child count, which turns off
                        // auto-advance.
                        initChildScores();
                        // The keyboard entry starts from the first sub-item, as a tap on it sets it.
                        inputText = childScores.isEmpty() || childScores.get(0).getScore() == -1 ? "" : formatScore(childScores.get(0).getScore());
                        jianpanEdit.setText(inputText);
                        jianpanEdit.setTextColor(getResources().getColor(TextUtils.isEmpty(inputText) ? R.color._9B9B9B : R.color._D63E3E));
                        // updateHeader sets editable, and the list adapters built next read
                        // editable in every row, so the header update comes first.
                        updateHeader();
                        setupLeftList();
                        // Without sub-items no options exist, and the right list is not built.
                        if (!scoreOptions.isEmpty()) {
                            setupRightList();
                        }
                        updateViewMode(markType);
                        setupKeyboard();
                        // With the task completed and have_read 0 there is nothing to mark:
                        // updateHeader has already shown the empty layout, so the answer picture
                        // is not loaded.
                        if (taskModel.getIs_completed() == 1 && taskModel.getHave_read() == 0) {
                            return;
                        }
                        // The answer and submit requests need the selected question's id, not the
                        // id from the intent.
                        for (int i = 0; i < taskModel.getList().size(); i++) {
                            if (taskModel.getList().get(i).getSelect() == 1) {
                                taskId = String.valueOf(taskModel.getList().get(i).getId());
                            }
                        }
                        loadStudentAnswer();
                    }
                });
    }

    /**
     * Loads the answer for the current student and question; the callback replaces the single
     * pager page.
     */
    private void loadStudentAnswer() {
        HttpUtils.get(this, "28/", "marking_new/student_answer")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("marking_paper_id", markingPaperId)
                .addParams("id", taskId)
                .addParams("group", group)
                .addParams("student_id", studentId)
                .build()
                .execute(new NormalCallBack<BaseModel<YueJuanStudentDaTiModel>>() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Closes any progress dialog left open by an earlier submit or problem
                        // request.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        showMessage(leftRecycler, error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        showMessage(leftRecycler, error.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseModel<YueJuanStudentDaTiModel> result) {
                        handleModel(result);
                    }

                    public void handleModel(BaseModel<YueJuanStudentDaTiModel> model) {
                        answerPics.clear();
                        studentAnswer = model.getData();
                        setupPhotoPager();
                    }
                });
    }

    /**
     * Sends the comma-joined sub-item scores built by submitPiYue; the returned is_completed code
     * decides what the screen does next.
     */
    private void submitScore(String score) {
        showProgressDialog("", "提交中");
        HttpUtils.post(this, "28/", "marking_new/marking_answer")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("marking_paper_id", markingPaperId)
                .addParams("id", taskId)
                .addParams("score", score)
                .addParams("student_id", studentId)
                .addParams("marking_position", markingPosition)
                .addParams("group", group)
                .build()
                .execute(new NormalCallBack<BaseModel<PiYueDaTiModel>>() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        showMessage(leftRecycler, error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        showMessage(leftRecycler, error.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseModel<PiYueDaTiModel> result) {
                        handleModel(result);
                    }

                    public void handleModel(BaseModel<PiYueDaTiModel> model) {

                        markResult = model.getData();
                        completedCount = markResult.getCompleted_count();
                        // 0 loads the next paper; 1 offers action 0 (finish); 2 offers action 101
                        // (start over with cleared ids); 3 finishes at once; 4 offers action 103
                        // (switch group), and its wording depends on whether group is "1".
                        if (markResult.getIs_completed() == 0) {
                            navDirection = "0";
                            reloadTask();
                        } else if (markResult.getIs_completed() == 1) {
                            showConfirmDialog("", "你的阅卷任务已全部完成", "", 0);
                        } else if (markResult.getIs_completed() == 2) {
                            showConfirmDialog("", "本题已全部批阅完成，开始批阅下一题？", "取消", 101);
                        } else if (markResult.getIs_completed() == 3) {
                            finish();
                        } else if (markResult.getIs_completed() == 4) {
                            if (group.equals("1")) {
                                showConfirmDialog("", "评卷任务已全部批阅完成，确定进入仲裁任务批阅？", "取消", 103);
                            } else {
                                showConfirmDialog("", "仲裁任务已全部批阅完成，确定进入评卷任务批阅？", "取消", 103);

                            }

                        }

                    }
                });
    }

    /**
     * Marks the current student's answer as a problem paper; this is reached only through dialog
     * action 102, after the user confirms.
     */
    private void markAsProblem() {
        showProgressDialog("", "");
        HttpUtils.post(this, "28/", "marking_new/set_problem")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("marking_paper_id", markingPaperId)
                .addParams("id", taskId)
                .addParams("student_id", studentId)
                .addParams("marking_position", markingPosition)
                .build()
                .execute(new NormalCallBack<BaseModel<WenTiJuanModel>>() {
                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // A failure opens a dialog with action 0, so confirming it closes this
                        // screen.
                        showConfirmDialog("", error.getMsg(), "", 0);
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        showMessage(leftRecycler, error.getMsg());
                    }

                    @Override
                    public void onSuccess(BaseModel<WenTiJuanModel> result) {
                        handleModel(result);
                    }

                    public void handleModel(BaseModel<WenTiJuanModel> model) {
                        // Once the paper is marked, the screen moves on to the next paper, just as
                        // after a normal submit.
                        navDirection = "0";
                        reloadTask();
                    }
                });
    }

    /**
     * Reuses one list across loads; the -1 sentinel lets the total, the rows and the submission
     * tell unscored sub-items from a real score of 0.
     */
    private void initChildScores() {
        if (childScores == null) {
            childScores = new ArrayList<>();
        } else {
            childScores.clear();
        }
        for (int i = 0; i < currentEntity.getChild().size(); i++) {
            // pieceScore is reassigned for each child and ends up holding the last one.
            pieceScore = new YueJuanTaskPiYueModel();
            pieceScore.setId(currentEntity.getChild().get(i).getId());
            pieceScore.setScore(-1);
            childScores.add(pieceScore);
        }
        // A non-empty total score means the paper was scored before, so each child's student_score
        // is parsed into its entry; each of those strings must then parse as a float.
        if (!TextUtils.isEmpty(currentEntity.getStudent_score())) {
            for (int i = 0; i < currentEntity.getChild().size(); i++) {
                childScores.get(i).setScore(Float.parseFloat(currentEntity.getChild().get(i).getStudent_score()));
            }
            scoredCount = currentEntity.getChild().size();
        }
    }

    private void updateViewMode(int mode) {
        // 0 shows the keypad and hides the option list; any other value does the reverse. The
        // collapsed-keypad button is hidden in both cases.
        if (mode == 0) {
            scoreRightLayout.setVisibility(View.GONE);
            keyboardLayout.setVisibility(View.VISIBLE);
        } else {
            scoreRightLayout.setVisibility(View.VISIBLE);
            keyboardLayout.setVisibility(View.GONE);
        }
        expandLayout.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void updateHeader() {
        // The branch depends on whether the first group entry is selected. In that branch a
        // problem or arbitration flag locks input; otherwise the other-marker panel or the problem
        // panel is shown and input is always open.
        if (taskModel.getGroup().get(0).getSelect() == 1) {
            if (problemFlag == 1 || arbitrationFlag == 1) {
                editable = 0;
                if (problemFlag == 1) {
                    scoreText.setText("问题卷");
                } else {
                    scoreText.setText("该试卷已被仲裁");
                }
            } else {
                editable = 1;
                scoreText.setText("得分");
                if (!TextUtils.isEmpty(currentEntity.getStudent_score())) {
                    scoreText.setText("得" + currentEntity.getStudent_score() + "分");
                }
            }
            questionLayout.setVisibility(View.GONE);
            pingLayout.setVisibility(View.GONE);
            textOne.setText("标问题卷");
            if (editable == 1) {
                imageOne.setBackgroundResource(R.mipmap.wentijuan);
            } else {
                imageOne.setBackgroundResource(R.mipmap.wentijuan_huise);
            }
            // A paper that already has a score gets the grey icon even when it is editable, which
            // matches onClick refusing to mark it as a problem.
            if (!TextUtils.isEmpty(currentEntity.getStudent_score())) {
                imageOne.setBackgroundResource(R.mipmap.wentijuan_huise);
            }
        } else {
            editable = 1;
            scoreText.setText("得分");
            if (problemFlag == 1) {
                questionLayout.setVisibility(View.VISIBLE);
                pingLayout.setVisibility(View.GONE);

            } else {
                questionLayout.setVisibility(View.GONE);
                pingLayout.setVisibility(View.VISIBLE);
                // One or two earlier markers are shown; the second-marker views are shown only
                // when the list has exactly two entries.
                yipingTeach.setText("一评：" + (taskModel.getList() == null || taskModel.getList().size() == 0 ? "" : currentEntity.getMarking_teacher().get(0).getTeacher_name()));
                yipingScore.setText(currentEntity.getMarking_teacher().get(0).getScore());
                if (currentEntity.getMarking_teacher().size() == 2) {
                    erpingTeach.setVisibility(View.VISIBLE);
                    erpingScore.setVisibility(View.VISIBLE);
                    erpingFen.setVisibility(View.VISIBLE);
                    erpingTeach.setText("二评：" + currentEntity.getMarking_teacher().get(1).getTeacher_name());
                    erpingScore.setText(currentEntity.getMarking_teacher().get(1).getScore());
                } else {
                    erpingTeach.setVisibility(View.GONE);
                    erpingScore.setVisibility(View.GONE);
                    erpingFen.setVisibility(View.GONE);
                }
            }
            textOne.setText("查看全卷");
            imageOne.setBackgroundResource(R.mipmap.check_all_paper);
        }

        // The submit button colour reflects editable; the click handlers check editable again
        // before they submit.
        if (editable == 0) {
            submitButton.setBackgroundColor(getResources().getColor(R.color._cccccc));
        } else {
            submitButton.setBackgroundColor(getResources().getColor(R.color._125688));
        }
        // Shows the completed count over the have_read count, for example "12/40".
        markLabel.setText(completedCount + "/" + haveRead);
        // Both header texts follow selectedIndex and are blank or show an empty score when the
        // question has no sub-items.
        timuText.setText(currentEntity.getChild() == null || currentEntity.getChild().size() == 0 ? "" : currentEntity.getChild().get(selectedIndex).getName());
        manfenText.setText("满分" + (currentEntity.getChild() == null || currentEntity.getChild().size() == 0 ? "" : currentEntity.getChild().get(selectedIndex).getScore()) + "分");

        // Same condition that stops loadTask from fetching the picture: the empty layout is shown
        // in portrait, and in group "2" it gets its own background image.
        if (taskModel.getIs_completed() == 1 && taskModel.getHave_read() == 0) {
            noYuejuanLayout.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (group.equals("2")){
                bgImage.setBackground(getResources().getDrawable(R.mipmap.icon_no_zhongcai));
            }

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Builds a one-page pager for the answer picture. A tap opens the full-size view, a zoom shows
     * the previous and next arrows, and a one-finger swipe changes paper.
     */
    private void setupPhotoPager() {
        // Appends to the list cleared just before in loadStudentAnswer, so it holds only this
        // answer's picture.
        answerPics.add(studentAnswer.getSubject_answer_pic());
        hackyViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("aaa", "onClick: 123");
                showFullImage();
            }
        });
        // The adapter always reports one page and reads studentAnswer when the page is created.
        hackyViewPager.setAdapter(new PhotoPagerAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild the page on each data change instead of
                // keeping a stale picture.
                return POSITION_NONE;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(ScoreActivity.this);
                photoView.setImageUri(Utils.getImageUri(ScoreActivity.this, studentAnswer.getSubject_answer_pic()));
                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        showFullImage();
                    }
                });
                photoView.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
                    @Override
                    public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                        // The arrows appear only where a previous or next paper exists; reloadTask
                        // hides them again.
                        if (taskModel.getExist_last() == 1) {
                            dajuanLast.setVisibility(View.VISIBLE);
                        } else {
                            dajuanLast.setVisibility(View.GONE);
                        }
                        if (taskModel.getExist_next() == 1) {
                            dajuanNext.setVisibility(View.VISIBLE);
                        } else {
                            dajuanNext.setVisibility(View.GONE);
                        }
                    }
                });
                container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                return photoView;
            }
        });
        // Returns false so the pager and photo view still get every event for paging, zoom and
        // taps. A one-finger swipe right loads the previous paper when one exists, a swipe left
        // the next paper when one exists. A tap or a zoom loads neither.
        hackyViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        if (!touchMoved) {
                            // The start X comes from the first MOVE, not from DOWN, so a tap with
                            // no movement leaves touchMoved false and never counts as a swipe.
                            touchDownX = event.getX();
                            touchMoved = true;
                        }
                        if (event.getPointerCount() > 1) {
                            touchZoomed = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        // Example with a slop of 24 px: a start at x 100 and an end at x 300 move
                        // 200 > 24 and go right, which asks for the previous paper; an end at x
                        // 110 moves only 10 and changes nothing.
                        boolean swiped = touchMoved && !touchZoomed && Math.abs(touchUpX - touchDownX) > ViewConfiguration.get(ScoreActivity.this).getScaledTouchSlop();
                        if (swiped && touchDownX < touchUpX) {
                            if (taskModel.getExist_last() == 1) {
                                navDirection = "1";
                                reloadTask();
                            }
                        } else if (swiped) {
                            if (taskModel.getExist_next() == 1) {
                                navDirection = "0";
                                reloadTask();
                            }
                        }
                        // Clearing both flags here makes the next gesture take a fresh start X.
                        touchMoved = false;
                        touchZoomed = false;
                        break;
                }
                return false;
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setupLeftList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        leftRecycler.setLayoutManager(layoutManager);
        leftAdapter = new BaseAdapter() {
            @Override
            @SuppressLint("SetTextI18n")
            protected void convert(BaseViewHolder holder, int position) {
                if (position == 0) {
                    TextView title = holder.getView(R.id.title);
                    title.setText(currentEntity.getName());
                } else {
                    LinearLayout leftBg = holder.getView(R.id.left_bg);
                    TextView num = holder.getView(R.id.num);
                    TextView score = holder.getView(R.id.score);
                    // Non-editable papers show every row grey with no selection highlight.
                    if (editable == 0) {
                        leftBg.setBackground(getResources().getDrawable(R.drawable.huiping));
                        num.setTextColor(getResources().getColor(R.color._999999));
                    } else {
                        if (position - 1 == selectedIndex) {
                            leftBg.setBackground(getResources().getDrawable(R.drawable.item_yuejuan_task_left_select));
                        } else {
                            leftBg.setBackground(getResources().getDrawable(R.drawable.item_yuejuan_task_left_unselect));
                        }
                        num.setTextColor(getResources().getColor(R.color._125688));
                    }
                    num.setText(currentEntity.getChild().get(position - 1).getName());
                    // A scored row shows its value in red. An unscored row follows is_full: 0
                    // shows the full score in grey, 1 shows nothing, and 2 shows a grey zero.
                    if (childScores.get(position - 1).getScore() != -1) {
                        score.setText(formatScore(childScores.get(position - 1).getScore()) + "分");
                        score.setTextColor(getResources().getColor(R.color._D63E3E));
                    } else {
                        if (taskModel.getIs_full() == 0) {
                            score.setText(currentEntity.getChild().get(position - 1).getScore() + "分");
                            score.setTextColor(getResources().getColor(R.color._9F9F9F));
                        } else if (taskModel.getIs_full() == 1) {
                            score.setText("");
                        } else if (taskModel.getIs_full() == 2) {
                            score.setText("0分");
                            score.setTextColor(getResources().getColor(R.color._9F9F9F));
                        }
                    }
                }
            }

            @Override
            protected int getLayoutId(int position) {
                if (position == 0) {
                    return R.layout.item_yuejuan_task_left_title;
                }
                return R.layout.item_yuejuan_task_left;
            }

            @Override
            public int getItemCount() {
                // One extra row for the title; with no children only the title row exists.
                return currentEntity.getChild() == null || currentEntity.getChild().size() == 0 ? 1 : currentEntity.getChild().size() + 1;
            }
        };
        leftRecycler.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(i -> {
            // The title row and locked papers ignore taps.
            if (i == 0) {
                return;
            }
            if (editable == 0) {
                return;
            }

            // The keypad entry is reset to the tapped sub-item's stored score, so the next keys
            // edit that score rather than the previous sub-item's.
            if (childScores.get(i - 1).getScore() == -1) {
                inputText = "";
            } else {
                inputText = formatScore(childScores.get(i - 1).getScore());
            }
            if (childScores.get(i - 1).getScore() == -1) {
                jianpanEdit.setTextColor(getResources().getColor(R.color._9B9B9B));
            } else {
                jianpanEdit.setTextColor(getResources().getColor(R.color._D63E3E));
            }
            selectedIndex = i - 1;
            leftAdapter.notifyDataSetChanged();
            // In keyboard mode the header and edit box follow the new sub-item. In list mode the
            // score choices are rebuilt and re-highlighted for it.
            if (markType == 0) {
                timuText.setText(currentEntity.getChild().get(selectedIndex).getName());
                manfenText.setText("满分" + currentEntity.getChild().get(selectedIndex).getScore() + "分");
                jianpanEdit.setText(childScores.get(selectedIndex).getScore() == -1 ? "" : formatScore(childScores.get(selectedIndex).getScore()));
            } else {
                calcScoreSteps();
                rightAdapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setupRightList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        rightRecycler.setLayoutManager(layoutManager);
        rightAdapter = new BaseAdapter() {
            @Override
            protected int getLayoutId(int position) {
                return R.layout.item_yuejuan_task_right;
            }

            @Override
            public int getItemCount() {
                return scoreOptions.size();
            }

            @Override
            protected void convert(BaseViewHolder holder, int position) {
                TextView mark = holder.getView(R.id.mark);
                // Drops a trailing ".0" the same way formatScore does: 3.0 shows as "3", while 2.5
                // stays "2.5".
                if ((scoreOptions.get(position) + "").substring((scoreOptions.get(position) + "").length() - 1, (scoreOptions.get(position) + "").length()).equals("0")) {
                    mark.setText((scoreOptions.get(position) + "").substring(0, String.valueOf(scoreOptions.get(position)).length() - 2));
                } else {
                    mark.setText(scoreOptions.get(position) + "");
                }

                if (editable == 0) {
                    mark.setBackground(getResources().getDrawable(R.drawable.huiping));
                    mark.setTextColor(getResources().getColor(R.color._999999));
                } else {
                    // Exact float equality works here because a score picked from this list is the
                    // same value as the option; a keyed-in score highlights only if it equals an
                    // option exactly.
                    if (childScores.get(selectedIndex).getScore() == scoreOptions.get(position)) {
                        mark.setBackground(getResources().getDrawable(R.drawable.item_yuejuan_task_right_select));
                        mark.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        mark.setBackground(getResources().getDrawable(R.drawable.item_yuejuan_task_left_unselect));
                        mark.setTextColor(getResources().getColor(R.color._125688));
                    }
                }
            }
        };
        rightRecycler.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener(i -> {
            if (editable == 0) {
                return;
            }

            // Keeps the keypad text in step, so switching to keypad mode continues from this
            // value.
            inputText = formatScore(scoreOptions.get(i));
            childScores.get(selectedIndex).setScore(scoreOptions.get(i));

            // Advances only while scoring in order, from the last sub-item reached, and never past
            // the last one. With three sub-items: a pick on 0 moves to 1 (scoredCount 1), a pick
            // on 1 moves to 2 (scoredCount 2), and a pick on 2 stays. Going back to sub-item 0 and
            // picking again does not advance, since 0 ≠ scoredCount.
            if (childScores.size() != 1 && selectedIndex < (childScores.size() - 1) && selectedIndex == scoredCount) {
                selectedIndex += 1;
                scoredCount += 1;
                timuText.setText(currentEntity.getChild().get(selectedIndex).getName());
                manfenText.setText("满分" + currentEntity.getChild().get(selectedIndex).getScore() + "分");
                calcScoreSteps();
            }
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
            updateTotalScore();

        });
    }

    @SuppressLint("SetTextI18n")
    private void setupKeyboard() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        jianpanRecycler.setLayoutManager(layoutManager);
        keyboardAdapter = new BaseAdapter() {
            @Override
            protected int getLayoutId(int position) {
                return R.layout.itme_dafen_jianpan;
            }

            @Override
            public int getItemCount() {
                return keyboardKeys.size();
            }

            @Override
            protected void convert(BaseViewHolder holder, int position) {
                TextView text = holder.getView(R.id.text);
                ImageView delete = holder.getView(R.id.img);
                // Positions 0–10 show their label; position 11 shows only the delete image.
                if (position < 11) {
                    delete.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(keyboardKeys.get(position));
                } else {
                    delete.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    delete.setBackground(getResources().getDrawable(R.mipmap.jianpan_delete));
                    text.setText("000");
                }
            }
        };
        jianpanRecycler.setAdapter(keyboardAdapter);
        keyboardAdapter.setOnItemClickListener(i -> {
            // Delete drops the last character and does nothing on an empty entry; removing the
            // only character leaves the entry empty, which stores -1.
            if (i == 11) {
                if (TextUtils.isEmpty(inputText)) {
                    return;
                }
                inputText = inputText.substring(0, inputText.length() - 1);
            } else {
                // One decimal digit is the limit: once the entry is like "2.5", only delete is
                // accepted.
                if (!TextUtils.isEmpty(inputText) && inputText.split("\\.").length == 2 && inputText.split("\\.")[1].length() == 1) {
                    return;
                }

                // A decimal point is refused once the whole part already reaches the full score,
                // so with a full score of 10, "10." cannot start. An empty entry becomes "0.", and
                // a second point is ignored.
                if (i == 9) {
                    if (inputText.contains(".")) {
                        return;
                    }
                    if (!TextUtils.isEmpty(inputText) && Float.parseFloat(inputText) >= Float.parseFloat(currentEntity.getChild().get(selectedIndex).getScore())) {
                        Toast.makeText(ScoreActivity.this, "得分不能大于满分，请重新输入分数！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (TextUtils.isEmpty(inputText)) {
                        inputText += "0.";
                    } else {
                        inputText += ".";
                    }
                } else {
                    // Right after a trailing point, any key 1–9 appends "5" and the "0" key
                    // appends "0", so the fraction can only be .5 or .0; for example, "3." plus
                    // "7" becomes "3.5".
                    if (!TextUtils.isEmpty(inputText) && inputText.contains(".") && inputText.split("\\.").length == 1) {
                        if (i >= 0 && i <= 8) {
                            inputText += "5";
                        } else {
                            inputText += "0";
                        }
                    } else {
                        // The candidate value is checked against the full score before it is
                        // accepted: with a full score of 10, "1" plus "0" gives 10 and is kept,
                        // while "1" plus "5" gives 15 and is refused.
                        if (Float.parseFloat(inputText + keyboardKeys.get(i)) > Float.parseFloat(currentEntity.getChild().get(selectedIndex).getScore())) {
                            Toast.makeText(ScoreActivity.this, "得分不能大于满分，请重新输入分数！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        inputText += keyboardKeys.get(i);
                    }
                }
            }
            jianpanEdit.setText(inputText);
            if (!TextUtils.isEmpty(inputText)) {
                // An entry ending in a point, such as "3.", parses as 3 and is stored as 3.
                childScores.get(selectedIndex).setScore(Float.parseFloat(inputText));
            } else {
                childScores.get(selectedIndex).setScore(-1);
            }
            leftAdapter.notifyDataSetChanged();
            updateTotalScore();

        });
    }

    /**
     * Unscored sub-items are submitted as the total counts them: at their full score when is_full
     * is 0, else as 0. For example, scores [3, -1, 2.5] with full scores [5, 4, 3] send "3,4,2.5"
     * when is_full is 0. The trailing comma is removed before sending; a question without
     * sub-items sends an empty score.
     */
    private void submitPiYue() {
        StringBuilder scoresBuilder = new StringBuilder();
        String scores;
        for (int i = 0; i < childScores.size(); i++) {
            scoresBuilder.append(childScores.get(i).getScore() == -1 ? (taskModel.getIs_full() == 0 ? currentEntity.getChild().get(i).getScore() : "0") : formatScore(childScores.get(i).getScore()));
            scoresBuilder.append(",");
        }
        scores = scoresBuilder.length() == 0 ? "" : scoresBuilder.substring(0, scoresBuilder.length() - 1);
        Log.i("aaa", "tiJiaoPiYue: " + scores);
        submitScore(scores);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            markType = data.getIntExtra("type", 0);
            scoreStep = data.getFloatExtra("buchang", 1F);
            calcScoreSteps();
            rightAdapter.notifyDataSetChanged();
            updateViewMode(markType);
            if (markType == 0) {
                // When switching to keypad mode, the edit box is set from the stored score of the
                // selected sub-item.
                jianpanEdit.setText(childScores.get(selectedIndex).getScore() == -1 ? "" : formatScore(childScores.get(selectedIndex).getScore()));
            }
        }
    }

    /**
     * Removes the last two characters when the float text ends in "0": 3.0 gives "3" and 10.0
     * gives "10", while 2.5 stays "2.5".
     */
    private String formatScore(float score) {
        return (String.valueOf(score).substring(String.valueOf(score).length() - 1, String.valueOf(score).length()).equals("0") ? (String.valueOf(score).substring(0, String.valueOf(score).length() - 2)) : String.valueOf(score));
    }

    /**
     * Hides the previous and next arrows before loading; they reappear only after the next zoom on
     * the new picture.
     */
    private void reloadTask() {
        dajuanLast.setVisibility(View.GONE);
        dajuanNext.setVisibility(View.GONE);
        loadTask();
    }

    /**
     * Uses the same rule as submitPiYue for unscored sub-items. For scores [3, -1, 2.5] with full
     * scores [5, 4, 3], is_full 0 gives 9.5 and any other value gives 5.5.
     */
    private void updateTotalScore() {
        float totalScore = 0F;
        for (int i = 0; i < childScores.size(); i++) {
            if (taskModel.getIs_full() == 0) {
                totalScore = totalScore + (childScores.get(i).getScore() == -1 ? Float.parseFloat(currentEntity.getChild().get(i).getScore()) : childScores.get(i).getScore());
            } else {
                totalScore = totalScore + (childScores.get(i).getScore() == -1 ? 0 : childScores.get(i).getScore());
            }
        }
        scoreText.setText("得" + formatScore(totalScore) + "分");
    }

    /**
     * One builder is reused for every dialog, and each call sets its title, message and both
     * buttons again.
     */
    AlertDialog.Builder dialogBuilder;

    /**
     * action picks what confirming does: 0 closes the screen, 101 restarts the same group with
     * cleared ids, 102 marks the paper as a problem, and 103 switches group and restarts. The
     * negative button only dismisses.
     */
    private void showConfirmDialog(String title, String message, String neg, int action) {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialog.Builder(this);
        }
        dialogBuilder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(neg, (dialog, which) -> dialog.dismiss()).setPositiveButton("确定", (dialog, which) -> {
            switch (action) {
                case 0:
                    finish();
                    break;
                case 101:
                    // Clearing the student, position and task ids lets the next task request start
                    // without a previous student or position.
                    selectedIndex = 0;
                    navDirection = "";
                    studentId = "";
                    markingPosition = "";
                    taskId = "";
                    reloadTask();
                    break;
                case 102:
                    markAsProblem();
                    break;
                case 103:
                    // Toggles between "1" and "2"; any other value becomes "1". It then calls
                    // loadTask directly, so the arrows are not hidden first.
                    if (group.equals("1")) {
                        group = "2";
                    } else {
                        group = "1";
                    }
                    navDirection = "";
                    markingPosition = "";
                    studentId = "";
                    taskId = "";
                    loadTask();
                    break;
            }
        })
                .show();
    }

    /**
     * Opens the full-size layer with the current answer picture; the cancel icon hides it again.
     */
    private void showFullImage() {
        allPaperLayout.setVisibility(View.VISIBLE);
        fullImageView.setImageUri(Utils.getImageUri(ScoreActivity.this, studentAnswer.getSubject_answer_pic()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.score_back:
                finish();
                break;
            case R.id.dajuan_last:
                navDirection = "1";
                reloadTask();
                break;
            case R.id.dajuan_next:
                navDirection = "0";
                reloadTask();
                break;
            case R.id.tijiao:
                if (editable == 0) {
                    return;
                }
                submitPiYue();
                break;
            case R.id.linear_one:
                // linear_one has two roles, chosen by the label updateHeader put on textOne: the
                // problem-paper action in the first group, or the full-image view otherwise.
                if (textOne.getText().equals("标问题卷")) {
                    // Marking is refused for locked papers and for papers that already have a
                    // score; otherwise it asks for confirmation through action 102.
                    if (editable == 0 || !TextUtils.isEmpty(currentEntity.getStudent_score())) {
                        return;
                    } else {
                        showConfirmDialog("确定标记为问题卷吗？", "标记问题卷后，无法更改且不可逆，请谨慎操作。", "取消", 102);
                    }
                } else {
                    showFullImage();
                }
                break;
            case R.id.linear_two:
                DaFenSheZhiActivity_.intent(this).startForResult(1000);
                break;
            case R.id.linear_three:
                UseHelpActivity_.intent(this).start();
                break;
            case R.id.linear_set:
                // Toggles the settings panel and swaps the gear icon to match; INVISIBLE keeps its
                // space in the layout.
                if (contentLinear.isShown()) {
                    contentLinear.setVisibility(View.INVISIBLE);
                    scoreSet.setBackground(getResources().getDrawable(R.mipmap.set));
                } else {
                    contentLinear.setVisibility(View.VISIBLE);
                    scoreSet.setBackground(getResources().getDrawable(R.mipmap.set_select));
                }
                break;
            case R.id.linear_zhankai:
                expandLayout.setVisibility(View.GONE);
                keyboardLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.icon_cancel:
                allPaperLayout.setVisibility(View.GONE);
                break;
            case R.id.left_icon:
                finish();
                break;
            case R.id.jianpan_tijiao:
                if (editable == 0) {
                    return;
                }
                submitPiYue();
                break;
            case R.id.jianpan_back:
                // The keypad can be collapsed to the expand button and reopened by tapping
                // linear_zhankai.
                keyboardLayout.setVisibility(View.GONE);
                expandLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.jianpan_man:
                // Fills the entry with the full-score string from the task, such as "5" or "2.5",
                // and stores it at once; later keys then append to that text.
                inputText = currentEntity.getChild().get(selectedIndex).getScore();
                jianpanEdit.setText(inputText);
                childScores.get(selectedIndex).setScore(Float.parseFloat(inputText));
                leftAdapter.notifyDataSetChanged();
                updateTotalScore();
                break;
        }
    }
}
