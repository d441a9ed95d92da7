/*
 * Exercises three practice fragments inside a plain FragmentActivity: the correction grid, the
 * detail fragment and the analysis fragment. The correction grid is built from JSON error entries
 * and a subject id, and its taps are recorded through a listener into told. Each mark is checked
 * as the drawable resource a cell's background was created from, using MARKS indexed by the color
 * value. commitNow and idle run each fragment change and any queued main-looper work before the
 * assertions.
 */
package cn.alvarel.alvarel2bv3.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.response.LianxiStuAnsModel.SubjectEntity.ErrorEntity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LianxiFragmentsTest {

    /**
     * MARKS is indexed by an entry's color value 0 to 3, so MARKS[c] is the background expected
     * for color c.
     */
    private static final int[] MARKS = {R.drawable.lianxi_dui, R.drawable.lianxi_cuowu,
            R.drawable.lianxi_bancuowu, R.drawable.lianxi_dingzhengdui};

    /**
     * JUnit makes a new test instance per test, so each test gets its own host activity and told
     * list.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Each listener call is stored as "index,subjectId,color".
     */
    private final List<String> told = new ArrayList<>();
    private LianxiCorrectFragment correct;

    private <F extends Fragment> F add(F fragment) {
        edit().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private FragmentTransaction edit() {
        return host.getSupportFragmentManager().beginTransaction();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void correct(String json) {
        correct = LianxiCorrectFragment.newInstance();
        // The 9 passed with the errors is the subject id that every listener call reports.
        correct.setErrors(new Gson().<List<ErrorEntity>>fromJson(json, new TypeToken<List<ErrorEntity>>() { }.getType()), 9);
        correct.setListener((index, subjectId, color) -> told.add(index + "," + subjectId + "," + color));
        add(correct);
    }

    private RecyclerView grid() {
        return correct.getView().findViewById(R.id.lianxi_correct_rv);
    }

    private TextView cell(int position) {
        // Each grid cell is itself the TextView; the cast fails if the cell layout changes.
        return (TextView) grid().getLayoutManager().findViewByPosition(position);
    }

    private void assertMark(int mark, int position) {
        assertEquals(MARKS[mark], shadowOf(cell(position).getBackground()).getCreatedFromResId());
    }

    @Test
    public void correctShowsOneCellPerErrorInFiveColumnsWithItsNumberAndMark() {
        correct("[{\"number\":\"1\",\"color\":0},{\"number\":\"2\",\"color\":1},{\"number\":\"3\",\"color\":2},"
                + "{\"number\":\"4\",\"color\":3},{\"number\":\"5\",\"color\":0},{\"number\":\"6\",\"color\":1}]");
        assertEquals(5, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
        assertEquals(6, grid().getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(String.valueOf(i + 1), cell(i).getText().toString());
            // Colors in the JSON run 0,1,2,3,0,1, which is i % 4 for i from 0 to 5.
            assertMark(i % 4, i);
        }
    }

    @Test
    public void correctTapsCycleRightHalfWrongWrongRightAndTellTheListenerAlsoOnANewView() {
        correct("[{\"number\":\"1\",\"color\":0},{\"number\":\"2\",\"color\":3}]");
        // Entry 0 starts at color 0; taps move it to 2, then 1, then back to 0.
        int[] marks = {2, 1, 0};
        for (int mark : marks) {
            cell(0).performClick();
            idle();
            assertMark(mark, 0);
        }
        // A page that comes back (as in a pager) gets a new grid, and its taps still reach the listener.
        edit().detach(correct).commitNow();
        edit().attach(correct).commitNow();
        idle();
        cell(1).performClick();
        idle();
        // Entry 1 starts at color 3 and one tap moves it to 2.
        assertMark(2, 1);
        // Three calls for entry 0 and one for entry 1, each with subject 9 and the new color.
        assertEquals("[0,9,2, 0,9,1, 0,9,0, 1,9,2]", told.toString());
    }

    @Test
    public void detailBindsItsSeventeenViewsAndDropsThemWithItsView() throws Exception {
        LianxiDetailFragment fragment = add(new LianxiDetailFragment_());
        // Only fields declared on LianxiDetailFragment count, not those of the
        // LianxiDetailFragment_ subclass.
        Field[] fields = LianxiDetailFragment.class.getDeclaredFields();
        assertEquals(17, fields.length);
        for (Field field : fields) {
            field.setAccessible(true);
            View bound = (View) field.get(fragment);
            // Each field must hold the very view its id resolves to in the fragment's layout.
            assertSame(field.getName(), fragment.getView().findViewById(bound.getId()), bound);
        }
        edit().remove(fragment).commitNow();
        for (Field field : fields) {
            // After removal every field must be null again, so no view outlives the fragment's
            // view.
            assertNull(field.getName(), field.get(fragment));
        }
    }

    @Test
    public void fenxiPanelsToggleAndTheThreeTabsActAsOneRow() {
        View view = add(new LianxiFenxiFragment_()).getView();
        // Each pair is a toggle and the panel it opens on the first tap and hides on the second.
        int[][] toggles = {{R.id.itv_filter_all, R.id.rl_filter}, {R.id.tv_check, R.id.rl_check}};
        for (int[] toggle : toggles) {
            View panel = view.findViewById(toggle[1]);
            view.findViewById(toggle[0]).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            view.findViewById(toggle[0]).performClick();
            assertEquals(View.GONE, panel.getVisibility());
        }
        int[] tabs = {R.id.tv_add_wike, R.id.tv_error_student, R.id.tv_jiexie};
        for (int tapped : tabs) {
            view.findViewById(tapped).performClick();
            for (int tab : tabs) {
                // After each tap only the tapped tab is selected.
                assertEquals(tab == tapped, view.findViewById(tab).isSelected());
            }
        }
    }
}
