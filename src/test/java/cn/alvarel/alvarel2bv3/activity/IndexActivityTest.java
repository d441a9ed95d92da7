/*
 * Checks that creating IndexActivity with an "id" extra starts GetContactService and then
 * ShortCutBadgerService, opens YueJuanActivity_ with the same id, and finishes itself.
 */
package cn.alvarel.alvarel2bv3.activity;

import android.app.Application;
import android.content.Intent;

import cn.alvarel.alvarel2bv3.service.GetContactService;
import cn.alvarel.alvarel2bv3.service.ShortCutBadgerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

    @Test
    public void startsBothServicesAndOpensTheOverviewOfTheGivenPaper() {
        Application app = RuntimeEnvironment.getApplication();
        // Only create() runs, so everything asserted below happens during onCreate.
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class,
                new Intent(app, IndexActivity.class).putExtra("id", 7)).create().get();

        // getNextStartedService returns the recorded starts in order, so these two lines also fix
        // the order of the two starts.
        assertEquals(GetContactService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ShortCutBadgerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(YueJuanActivity_.class.getName(), opened.getComponent().getClassName());
        // The default of 0 differs from 7, so a missing extra fails this check.
        assertEquals(7, opened.getIntExtra("id", 0));
        assertTrue(activity.isFinishing());
    }
}
