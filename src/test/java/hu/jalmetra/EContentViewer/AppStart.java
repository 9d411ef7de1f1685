package hu.jalmetra.EContentViewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, under Robolectric: the launcher activity of the manifest, its
 * tasks and the content view it opens while they run; prints the page that the content view shows
 * when they have ended.
 * Run by the README's start command (the server stand-in must be running).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent names the first activity, so the test starts whatever
        // activity Android itself would start.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        final Activity splash = Robolectric.buildActivity(splashClass, launcher).setup().get();
        // Robolectric records started activities instead of launching them. Wait until the
        // splash's tasks have asked for the content view.
        TestApp.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity content = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The page is read only once the splash has finished, so its tasks have ended.
        TestApp.runUntil(() -> splash.isFinishing());
        // Runs the work still posted to the main thread, which fills the page.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(TestApp.html(content));
    }
}
