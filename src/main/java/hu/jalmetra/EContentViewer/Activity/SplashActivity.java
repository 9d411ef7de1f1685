/*
 * Launcher screen: it inflates the splash layout and starts the StartMainActivity task with itself
 * as the target. The task reports progress back through showTitle and showMessage, which post to
 * the UI thread, so it may call them from any thread.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.AsyncTasks.StartMainActivity;
import hu.jalmetra.EContentViewer.R;

/** The launcher: runs the start tasks and shows the data sync's progress. */
public class SplashActivity extends Activity {

    private TextView title;
    private TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        title = (TextView) findViewById(R.id.splash_title);
        message = (TextView) findViewById(R.id.splash_message);
        // Started after both TextViews are found, so the task's first showTitle or showMessage
        // call already has views to write to.
        new StartMainActivity(this).execute();
    }

    /**
     * Views may only be changed on the UI thread, so the text is posted there instead of set
     * directly.
     */
    public void showTitle(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                title.setText(text);
            }
        });
    }

    public void showMessage(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                message.setText(text);
            }
        });
    }
}
