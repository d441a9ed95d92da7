/*
 * Checks that the paper list screen shows task headers and question rows from the test server and
 * starts ScoreActivity with the right extras when a question row is tapped. It also covers the
 * empty state for an unknown paper, the error state when the server is down, and a pull-down
 * gesture that reloads once the server is back. A fresh server runs for each test; the second test
 * stops and restarts it.
 */
package cn.alvarel.alvarel2bv3.activity;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.TestServer;
import cn.alvarel.alvarel2bv3.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class YueJuanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(TestServer.DATA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private YueJuanActivity_ open(int paperId) {
        // The paper id goes in as an int extra, while ScoreActivity receives its ids as strings.
        return Robolectric.buildActivity(YueJuanActivity_.class, new Intent(app, YueJuanActivity_.class).putExtra("id", paperId)).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePaperAndOpensScoringFromTheRows() {
        YueJuanActivity_ activity = open(7);
        RecyclerView list = activity.findViewById(R.id.yuejuan_recycler);
        // Five rows: a marking header, two marking questions, an arbitration header and one
        // arbitration question.
        Wait.until(() -> list.getChildCount() == 5);

        assertEquals("期中考试 八年级 数学", text(activity.getWindow().getDecorView(), R.id.yuejuan_title));
        assertEquals("共5份试卷", text(activity.getWindow().getDecorView(), R.id.yuejuan_num));
        assertEquals("批阅任务", text(list.getChildAt(0), R.id.piyue_kind));
        assertEquals("我已批阅0份", text(list.getChildAt(1), R.id.piyue_state));
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_xuan).getVisibility());
        assertEquals("我已批阅0份  共5份试卷", text(list.getChildAt(2), R.id.piyue_state));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.item_xuan).getVisibility());
        assertEquals("仲裁任务", text(list.getChildAt(3), R.id.piyue_kind));
        assertEquals("第15题", text(list.getChildAt(4), R.id.item_title));
        assertEquals("我已批阅0份  已仲裁0份  共2份试卷", text(list.getChildAt(4), R.id.piyue_state));

        list.getChildAt(0).performClick();
        // A header row starts nothing; each getNextStartedActivity call takes the next started
        // intent off the queue, so the later taps are read in order.
        assertNull(shadowOf(app).getNextStartedActivity());
        list.getChildAt(2).performClick();
        Intent marking = shadowOf(app).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), marking.getComponent().getClassName());
        assertEquals("7", marking.getStringExtra("marking_paper_id"));
        assertEquals("1", marking.getStringExtra("group"));
        // Row 2 is question 72 of group 1, the marking group.
        assertEquals("72", marking.getStringExtra("id"));
        list.getChildAt(4).performClick();
        Intent arbitration = shadowOf(app).getNextStartedActivity();
        // The arbitration row starts scoring in group 2 for question 73.
        assertEquals("2", arbitration.getStringExtra("group"));
        assertEquals("73", arbitration.getStringExtra("id"));
    }

    @Test
    public void showsEmptyForAnUnknownPaperAndErrorWhenTheServerIsDownAndAPullReloads() throws Exception {
        // Paper 99 is unknown to the server, so the list shows its empty state.
        View empty = open(99).findViewById(R.id.multiStateView).findViewWithTag("empty");
        Wait.until(() -> empty.getVisibility() == View.VISIBLE);

        // With the server down, the request for paper 7 fails and the error state replaces the
        // content.
        server.stop();
        YueJuanActivity_ activity = open(7);
        View error = activity.findViewById(R.id.multiStateView).findViewWithTag("error");
        Wait.until(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.yuejuan_title).isShown());

        // The field is reassigned so that tearDown stops the restarted server.
        server = TestServer.start(TestServer.DATA);
        View refresh = activity.findViewById(R.id.refreshLayout);
        long now = SystemClock.uptimeMillis();
        // Down at y 50, move to y 250 and release: a 200-pixel downward drag that fires the
        // refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 250, 0));
        RecyclerView list = activity.findViewById(R.id.yuejuan_recycler);
        Wait.until(() -> list.getChildCount() == 5);
        assertEquals("期中考试 八年级 数学", text(activity.getWindow().getDecorView(), R.id.yuejuan_title));
        assertEquals(View.GONE, error.getVisibility());
    }
}
