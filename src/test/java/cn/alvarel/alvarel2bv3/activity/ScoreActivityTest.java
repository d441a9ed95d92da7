/*
 * Drives ScoreActivity under Robolectric against a local test server that is started before each
 * test and stopped after it. Each test may first edit the server's JSON data through paper() or
 * server.data(), then opens a question with open(), taps views and list rows, and checks shown
 * texts, visibilities and the request strings the server recorded. The loads helper ties an action
 * to the student-answer request it should trigger, so the assertions after it run only once the
 * next paper has been fetched. Keyboard entry and score steps are read from PreferenceUtils, which
 * one test writes before the activity is built.
 */
package cn.alvarel.alvarel2bv3.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.TestServer;
import cn.alvarel.alvarel2bv3.Wait;
import cn.alvarel.alvarel2bv3.photopick.PhotoView;
import cn.alvarel.alvarel2bv3.utils.PreferenceUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import uk.co.senab.photoview.PhotoViewAttacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class ScoreActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Replaced by every call to open(), so helpers such as text() and tap() always act on the
     * activity opened last.
     */
    private ScoreActivity activity;

    @Before
    public void setUp() throws Exception {
        // Tests edit server.data() before calling open(), so the server must already be running
        // when each test body starts.
        server = TestServer.start(TestServer.DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a question as the overview does and waits for the student's paper. */
    private void open(String group, String id, String studentId) {
        // The extras match those the paper list puts on its ScoreActivity intent: paper "7", the
        // task group and the question id. setup() takes the activity through creation to resumed,
        // and the wait ends only once the activity has asked for this student's answer.
        loads(studentId, () -> activity = Robolectric.buildActivity(ScoreActivity.class, new Intent(app, ScoreActivity.class)
                .putExtra("marking_paper_id", "7").putExtra("group", group).putExtra("id", id)).setup().get());
    }

    /** Runs the action and waits until the paper of the student has been loaded. */
    private void loads(String studentId, Runnable action) {
        // Only requests made after this point count, so a student_answer request sent earlier for
        // the same student cannot end the wait; the zoom test relies on this when it goes back to
        // 2001.
        int before = server.requests().size();
        action.run();
        Wait.until(() -> {
            List<String> requests = server.requests();
            return requests.subList(before, requests.size()).stream()
                    .anyMatch(r -> r.contains("student_answer") && r.contains("student_id=" + studentId));
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        Wait.until(() -> true);
    }

    private void row(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // findViewHolderForAdapterPosition gives null until the row is bound and laid out, so the
        // click waits for the row to exist.
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Wait.until(() -> true);
    }

    /** Confirms the dialog that shows the message. */
    private void confirm(String message) {
        // The wait goes on while the latest dialog is missing or shows another message; only then
        // is its positive button pressed.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The paper in the server's data. */
    private JsonObject paper() {
        // Tests change this object before open() so that the activity loads the edited values.
        return server.data().getAsJsonArray("papers").get(0).getAsJsonObject();
    }

    private int choices() {
        // The number of score choices in the right list, which follows the selected sub-item's
        // full score and the score step.
        return ((RecyclerView) activity.findViewById(R.id.right_recycler)).getAdapter().getItemCount();
    }

    private boolean sent(String request) {
        // Matches anywhere in any request made since the server started, so it cannot tell which
        // load sent it.
        return server.requests().stream().anyMatch(r -> r.contains(request));
    }

    @Test
    public void listScoringAdvancesTotalsAndSubmitsUnscoredSubItemsAtFullScore() {
        open("1", "71", "2001");
        assertEquals("0/5", text(R.id.biaoji));
        assertEquals("13(1)", text(R.id.timu));

        // Right row 3 scores 13(1) at 3 and moves on to 13(2). The total 10 is 3 + 4 + 3:
        // sub-items not yet scored count at their full scores of 4 and 3.
        row(R.id.right_recycler, 3);
        assertEquals("13(2)", text(R.id.timu));
        assertEquals("满分4分", text(R.id.manfen));
        assertEquals("得10分", text(R.id.score));
        // The choices follow the selected sub-item's full score: 0 to 4, then 0 to 5.
        assertEquals(5, choices());
        // Left row 1 selects 13(1), whose full score 5 gives the six choices 0 to 5; left row 2
        // then selects 13(2).
        row(R.id.left_recycler, 1);
        assertEquals(6, choices());
        row(R.id.left_recycler, 2);
        // Scoring 13(2) at 2 gives 3 + 2 + 3 = 8, with 13(3) still at its full 3, which is also
        // what gets submitted.
        row(R.id.right_recycler, 2);
        assertEquals("13(3)", text(R.id.timu));
        assertEquals("得8分", text(R.id.score));

        // Submitting moves on to student 2002, so the wait is for that student's answer.
        loads("2002", () -> tap(R.id.tijiao));
        assertTrue(sent("marking_answer?marking_paper_id=7&id=71&score=3,2,3&student_id=2001&marking_position=1&group=1"));
        // The count rises to 1 of 5 and the total resets for the new paper.
        assertEquals("1/5", text(R.id.biaoji));
        assertEquals("得分", text(R.id.score));
        // The next paper starts at its first sub-item, and a score advances again.
        assertEquals("13(1)", text(R.id.timu));
        row(R.id.right_recycler, 1);
        assertEquals("13(2)", text(R.id.timu));
    }

    @Test
    public void keyboardTakesHalfPointsAndRefusesScoresOverTheFullScore() {
        // Type 0 is the value the settings screen stores when the keyboard is chosen.
        PreferenceUtils.putInt(app, "type", 0);
        // Child index 2 is 13(3); a half-point full score shows that entered and full scores are
        // compared as decimals.
        paper().getAsJsonArray("marking_list").get(0).getAsJsonObject().getAsJsonArray("child").get(2).getAsJsonObject().addProperty("score", 2.5);
        open("1", "71", "2001");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_jianpan).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.score_right_linear).getVisibility());

        // A key whose value exceeds 13(1)'s full score of 5 is refused: the entry stays empty and
        // the toast explains why.
        row(R.id.jianpan_recycler, 5);
        assertEquals("", text(R.id.jianpan_edit));
        assertEquals("得分不能大于满分，请重新输入分数！", ShadowToast.getTextOfLatestToast());
        row(R.id.jianpan_recycler, 2);
        row(R.id.jianpan_recycler, 9);
        row(R.id.jianpan_recycler, 9);
        row(R.id.jianpan_recycler, 6);
        row(R.id.jianpan_recycler, 0);
        // The accepted entry 3.5 gives 3.5 + 4 + 2.5 = 10, the other two sub-items counted at full
        // score.
        assertEquals("3.5", text(R.id.jianpan_edit));
        assertEquals("得10分", text(R.id.score));

        row(R.id.jianpan_recycler, 11);
        row(R.id.jianpan_recycler, 11);
        row(R.id.jianpan_recycler, 11);
        // 11.5 is 5 + 4 + 2.5, that is 13(1) counted at its full 5 again after these keys.
        assertEquals("得11.5分", text(R.id.score));
        // Clearing the toast makes sure the following check sees a newly raised one.
        ShadowToast.reset();
        row(R.id.jianpan_recycler, 4);
        row(R.id.jianpan_recycler, 9);
        // The second key would push the entry above 5, so the entry keeps "5" and the toast
        // appears again.
        assertEquals("5", text(R.id.jianpan_edit));
        assertEquals("得分不能大于满分，请重新输入分数！", ShadowToast.getTextOfLatestToast());

        // The next paper's entry starts empty: a typed 2 scores 2.
        loads("2002", () -> tap(R.id.jianpan_tijiao));
        assertEquals("", text(R.id.jianpan_edit));
        row(R.id.jianpan_recycler, 1);
        assertEquals("2", text(R.id.jianpan_edit));
        // 2 + 4 + 2.5 = 8.5 on the new paper.
        assertEquals("得8.5分", text(R.id.score));
        // 13(3) has a full score of 2.5.
        row(R.id.left_recycler, 3);
        row(R.id.jianpan_recycler, 1);
        row(R.id.jianpan_recycler, 9);
        row(R.id.jianpan_recycler, 0);
        assertEquals("2.5", text(R.id.jianpan_edit));
        // An entry equal to 13(3)'s full score of 2.5 is accepted and leaves the total at 8 + 0.5
        // = 8.5, unchanged.
        assertEquals("得8.5分", text(R.id.score));
    }

    @Test
    public void finishedQuestionsLeadToTheNextQuestionAndTheArbitrationGroup() {
        // Papers 2001 to 2004 of both marking questions are scored already.
        for (JsonElement question : paper().getAsJsonArray("marking_list")) {
            // Each listed student gets a "1" for every sub-item of the question, which leaves 2005
            // as the only unscored paper.
            JsonObject scores = new JsonObject();
            for (String studentId : new String[]{"2001", "2002", "2003", "2004"}) {
                JsonArray given = new JsonArray();
                question.getAsJsonObject().getAsJsonArray("child").forEach(child -> given.add("1"));
                scores.add(studentId, given);
            }
            question.getAsJsonObject().add("scores", scores);
        }
        // Paper 2004 of the arbitration question had a single review.
        paper().getAsJsonArray("arbitration_list").get(0).getAsJsonObject().getAsJsonArray("papers").get(1).getAsJsonObject().getAsJsonArray("marking_teacher").remove(1);
        // Opening at 2005 puts the last unscored paper of question 71 on screen.
        open("1", "71", "2005");
        // A plain tap here, because the dialog comes before any load; confirming it loads 2005 for
        // the next question.
        tap(R.id.tijiao);
        loads("2005", () -> confirm("本题已全部批阅完成，开始批阅下一题？"));
        assertEquals("14(1)", text(R.id.timu));

        row(R.id.left_recycler, 3);
        tap(R.id.tijiao);
        // Confirming this dialog switches to the arbitration task, whose first paper is 2002.
        loads("2002", () -> confirm("评卷任务已全部批阅完成，确定进入仲裁任务批阅？"));
        // The switch requests group 2 with an empty question id.
        assertTrue(sent("task?marking_paper_id=7&id=&group=2"));
        // Arbitration papers show both earlier reviewers with their scores.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_ping).getVisibility());
        assertEquals("一评：李明", text(R.id.yiping_teach));
        assertEquals("6", text(R.id.yiping_score));
        assertEquals("二评：张华", text(R.id.erping_teach));
        assertEquals("2", text(R.id.erping_score));

        // After sub-item 2 is selected, the next paper still shows its own question's teachers.
        row(R.id.right_recycler, 4);
        assertEquals("15(2)", text(R.id.timu));
        loads("2004", () -> tap(R.id.tijiao));
        assertEquals("7.5", text(R.id.yiping_score));
        // Paper 2004 now has one reviewer, so the second score is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.erping_score).getVisibility());
    }

    @Test
    public void aProblemPaperIsSkipped() {
        open("1", "71", "2001");
        // Opens the menu panel, whose first entry is the problem-paper action.
        tap(R.id.linear_set);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear).getVisibility());
        assertEquals("标问题卷", text(R.id.text_one));

        tap(R.id.linear_one);
        loads("2002", () -> confirm("标记问题卷后，无法更改且不可逆，请谨慎操作。"));
        assertTrue(sent("set_problem?marking_paper_id=7&id=71&student_id=2001"));
        // Opening question 71 again must load 2002, so the paper marked as a problem is not served
        // again.
        open("1", "71", "2002");
    }

    @Test
    public void zoomShowsTheArrowsATapTheWholePaperAndASwipeThePreviousPaper() {
        open("1", "71", "2001");
        View pager = activity.findViewById(R.id.hackViewPager);
        // The pager's first child must exist and have its image before it can be zoomed or tapped.
        Wait.until(() -> ((android.view.ViewGroup) pager).getChildCount() > 0
                && ((PhotoView) ((android.view.ViewGroup) pager).getChildAt(0)).getDrawable() != null);
        PhotoView photo = (PhotoView) ((android.view.ViewGroup) pager).getChildAt(0);
        ((PhotoViewAttacher) photo.getIPhotoViewImplementation()).onScale(2f, 10f, 10f);
        assertEquals(View.GONE, activity.findViewById(R.id.dajuan_last).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dajuan_next).getVisibility());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point within 50 ms make a single tap, which opens the
        // whole-paper view.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        PhotoView whole = activity.findViewById(R.id.photoView);
        Wait.until(() -> activity.findViewById(R.id.all_paper).getVisibility() == View.VISIBLE && whole.getDrawable() != null);
        tap(R.id.icon_cancel);
        assertEquals(View.GONE, activity.findViewById(R.id.all_paper).getVisibility());

        // The next arrow loads 2002 and is hidden afterwards.
        loads("2002", () -> tap(R.id.dajuan_next));
        assertEquals(View.GONE, activity.findViewById(R.id.dajuan_next).getVisibility());
        long later = SystemClock.uptimeMillis();
        loads("2001", () -> {
            // The pointer goes from x 100 to x 300, a 200-pixel move to the right, which loads the
            // previous paper 2001.
            pager.dispatchTouchEvent(MotionEvent.obtain(later, later, MotionEvent.ACTION_MOVE, 100, 100, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(later, later + 50, MotionEvent.ACTION_UP, 300, 100, 0));
        });
        // The previous-paper request carries the current student 2002 and type=1.
        assertTrue(sent("task?marking_paper_id=7&id=71&group=1&student_id=2002&type=1"));

        // A tap's release and a two-finger zoom that reach the pager load no other paper.
        int before = server.requests().size();
        pager.dispatchTouchEvent(MotionEvent.obtain(later, later + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[0].id = 0;
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 300;
        at[1].x = 400;
        // One move with two pointers at x 300 and 400, the form a pinch takes when it reaches the
        // pager.
        pager.dispatchTouchEvent(MotionEvent.obtain(later, later + 200, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(later, later + 250, MotionEvent.ACTION_UP, 100, 100, 0));
        Wait.until(() -> true);
        // Neither the lone release nor the two-pointer gesture may request another paper.
        assertTrue(server.requests().subList(before, server.requests().size()).stream().noneMatch(r -> r.contains("task?")));
    }

    @Test
    public void unscoredSubItemsAreSubmittedAsShownAndAQuestionWithoutSubItemsSubmits() {
        // With is_full set to 2, unscored sub-items are submitted as shown rather than at full
        // score.
        paper().addProperty("is_full", 2);
        // Index 1 is question 72, which is left with no sub-items.
        paper().getAsJsonArray("marking_list").get(1).getAsJsonObject().add("child", new JsonArray());
        open("1", "71", "2001");
        row(R.id.right_recycler, 2);
        // Only 13(1) is scored, at 2, and the other two count as 0, so the total is 2 and the
        // submitted list is 2,0,0.
        assertEquals("得2分", text(R.id.score));
        loads("2002", () -> tap(R.id.tijiao));
        assertTrue(sent("id=71&score=2,0,0&student_id=2001"));

        open("1", "72", "2001");
        tap(R.id.tijiao);
        // The request itself is awaited, since the check is only that a question without sub-items
        // submits an empty score list.
        Wait.until(() -> sent("id=72&score=&student_id=2001"));
    }

    @Test
    public void settingsSwitchToTheKeyboardAndRebuildTheStepsAndHelpOpens() {
        open("1", "71", "2001");
        tap(R.id.linear_two);
        // The settings screen is opened for a result; the test builds it from that same intent.
        Intent settingsIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        DaFenSheZhiActivity_ settings = Robolectric.buildActivity(DaFenSheZhiActivity_.class, settingsIntent).setup().get();
        settings.findViewById(R.id.rb_jianpan).performClick();
        settings.findViewById(R.id.rb_buchang_half).performClick();
        settings.findViewById(R.id.tv_save).performClick();
        // Keyboard mode is stored as type 0 and the half step as buchang 0.5.
        assertEquals(0, PreferenceUtils.getInt(app, "type", 1));
        assertEquals(0.5F, PreferenceUtils.getFloat(app, "buchang", 1F), 0F);

        // Passing the settings result back makes the activity rebuild its input from the new
        // preferences.
        shadowOf(activity).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_jianpan).getVisibility());
        // Half steps over 13(1)'s full score of 5 give 0, 0.5, …, 5, which is 11 choices.
        assertEquals(11, choices());

        tap(R.id.linear_three);
        // The next entry of the menu panel starts the help screen, checked by its title.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals("使用帮助", ((TextView) Robolectric.buildActivity(UseHelpActivity_.class, help).setup().get().findViewById(R.id.title)).getText());
    }
}
