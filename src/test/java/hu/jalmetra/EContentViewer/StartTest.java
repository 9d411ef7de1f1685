package hu.jalmetra.EContentViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Launches the splash as the launcher does and waits until it closes; returns its message. */
    private String launch() throws Exception {
        final Activity splash = splash();
        TestApp.runUntil(() -> splash.isFinishing());
        // One more idle lets the messages posted as the splash finishes reach the view.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) splash.findViewById(R.id.splash_message)).getText().toString();
    }

    private Activity splash() throws Exception {
        TestApp.startServer();
        // This is the same intent the launcher sends, so the splash takes its launch path.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /**
     * Job 1: the start opens the first page at once, as Android does while the splash runs the
     * sync; when the sync ends that page shows the home's event cards.
     */
    @Test
    public void startSyncsAndOpensFirstPage() throws Exception {
        final Activity splash = splash();
        // The first page starts before the sync ends, so the wait is for that start, not for the
        // splash to close.
        TestApp.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentViewActivity.class.getName(), next.getComponent().getClassName());
        Activity content = TestApp.open(next).get();
        TestApp.runUntil(() -> splash.isFinishing());
        // Lets the content view redraw after the sync before its HTML is read.
        shadowOf(Looper.getMainLooper()).idle();
        String html = TestApp.html(content);
        assertTrue(html.contains("<h1>Szegedi Vadaspark</h1>"));
        assertTrue(html.contains("mini card") && html.contains("Éjszakai állatkert"));
    }

    /** With automatic update off the splash closes after the start tasks, with no sync. */
    @Test
    public void startWithoutAutoUpdate() throws Exception {
        ApplicationContext.setAutoUpdateCheck(false);
        assertEquals("", launch());
        // 0 means no sync time was ever stored.
        assertEquals(0, Prefs.getLastTAUpdate(app));
        assertEquals(ContentViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
