package hu.jalmetra.EContentViewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.AsyncTasks.ContentUpdateCheck;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** Test helpers: the server stand-in on its own copy of the sample data, waiting for tasks, pages. */
public class TestApp {

    public static final int PORT = 8765;
    private static Process server;
    public static File data;

    /** Starts the stand-in once per test run, serving a copy of stubs/server/data that tests may change. */
    public static synchronized File startServer() throws Exception {
        // One process per JVM. Later calls return the same data copy, so edits by one test stay
        // for the next unless that test restores them.
        if (server != null)
            return data;
        // A temporary copy, so tests can rewrite sample files without touching the source folder.
        data = Files.createTempDirectory("data").toFile();
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = data.toPath().resolve(source.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(target);
                else
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Launched as a single source file with the java command. Output and errors share one
        // stream.
        server = new ProcessBuilder("java", "stubs/server/ContentServer.java", String.valueOf(PORT), data.getPath())
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the ready line appears. If the process exits first, readLine returns null
        // and the start fails.
        for (String line; (line = out.readLine()) != null; )
            if (line.startsWith("listening on"))
                return data;
        throw new IOException("The server stand-in did not start");
    }

    /** Runs the main looper until the condition holds (background tasks keep running meanwhile). */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        // Gives up after 60 seconds.
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping lets background threads advance between looper passes.
            Thread.sleep(10);
        }
    }

    /** Runs the data sync as the start runs it and waits for its end. */
    public static void sync() throws Exception {
        // An array, so the anonymous callback can set it.
        final boolean[] done = {false};
        new ContentUpdateCheck(null, new Runnable() {
            public void run() {
                done[0] = true;
            }
        }).execute();
        runUntil(() -> done[0]);
    }

    public static ActivityController<ContentViewActivity> open(Intent intent) {
        return Robolectric.buildActivity(ContentViewActivity.class, intent).setup();
    }

    /** The HTML that the activity's WebView shows. */
    public static String html(Activity activity) {
        // Only pages loaded with loadDataWithBaseURL are seen, and the latest one is returned.
        return shadowOf(find(activity)).getLastLoadDataWithBaseURL().data;
    }

    private static WebView find(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects the WebView as the first child of the content root. Anything else fails the
        // cast.
        return (WebView) content.getChildAt(0);
    }
}
