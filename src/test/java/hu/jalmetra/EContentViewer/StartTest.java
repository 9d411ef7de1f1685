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
        TestApp.startServer();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        TestApp.runUntil(() -> splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) splash.findViewById(R.id.splash_message)).getText().toString();
    }

    /** Job 1: the start opens the first page, and the sync it runs fills the home's event cards. */
    @Test
    public void startSyncsAndOpensFirstPage() throws Exception {
        String message = launch();
        assertTrue(message, message.matches(".*\\D(\\d+)/\\1"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentViewActivity.class.getName(), next.getComponent().getClassName());
        String html = TestApp.html(TestApp.open(next).get());
        assertTrue(html.contains("<h1>Szegedi Vadaspark</h1>"));
        assertTrue(html.contains("mini card") && html.contains("Éjszakai állatkert"));
    }

    /** With automatic update off the splash closes after the start tasks, with no sync. */
    @Test
    public void startWithoutAutoUpdate() throws Exception {
        ApplicationContext.setAutoUpdateCheck(false);
        assertEquals("", launch());
        assertEquals(0, Prefs.getLastTAUpdate(app));
        assertEquals(ContentViewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
