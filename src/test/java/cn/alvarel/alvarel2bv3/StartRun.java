/*
 * A Robolectric run that starts the app against the local StubServer and goes from IndexActivity
 * to the marking overview. It waits for that screen to load, saves a PNG of its window and prints
 * every visible non-empty text. The server starts first because the signed-in user and the
 * screen's data both come from it, and it is stopped in finally even when a step fails.
 */
package cn.alvarel.alvarel2bv3;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.alvarel.alvarel2bv3.activity.IndexActivity;
import cn.alvarel.alvarel2bv3.activity.YueJuanActivity_;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here (Robolectric stands in for a device), against the stand-in
 * server: mvn -B test -Dtest=StartRun [-Ddata=file.json] [-Dpaper=id]. Writes the marking
 * overview's screenshot to target/start-screen.png and its texts to standard output.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp-xhdpi")
public class StartRun {

    @Test
    public void start() throws Exception {
        // The data property defaults to TestServer.DATA.
        StubServer server = TestServer.start(System.getProperty("data", TestServer.DATA));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The paper id defaults to 7; a non-numeric value throws NumberFormatException.
            int paper = Integer.parseInt(System.getProperty("paper", "7"));

            // setup() runs IndexActivity through resume; the activity it starts is only recorded
            // by the shadow, not launched, so the next two lines take that intent and build the
            // screen from it.
            Robolectric.buildActivity(IndexActivity.class, new Intent(app, IndexActivity.class).putExtra("id", paper)).setup();
            Intent next = shadowOf(app).getNextStartedActivity();
            YueJuanActivity_ screen = Robolectric.buildActivity(YueJuanActivity_.class, next).setup().get();
            TextView title = screen.findViewById(R.id.yuejuan_title);
            // Loaded: the title is filled, or the EMPTY or ERROR state hides it.
            Wait.until(() -> title.getText().length() > 0 || !title.isShown());

            View root = screen.getWindow().getDecorView();
            // createBitmap throws IllegalArgumentException on a width or height of 0, so the
            // window must already be laid out; the qualifiers give a 400 by 700 dp screen, 800 by
            // 1400 pixels at xhdpi.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must exist, or FileOutputStream throws FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + next.getComponent().getShortClassName() + " (paper " + paper + "), screenshot target/start-screen.png:");
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks depth-first; isShown is false when the view or any ancestor is hidden, so whole hidden
     * subtrees, such as a MultiStateView's inactive children, are skipped.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
