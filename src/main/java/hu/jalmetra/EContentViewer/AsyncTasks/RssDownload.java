/*
 * Runs the application's RSS download off the UI thread, then calls the subclass's onFinish on the
 * UI thread once it completes; subclasses supply only onFinish.
 */
package hu.jalmetra.EContentViewer.AsyncTasks;

import android.os.AsyncTask;

import hu.jalmetra.EContentViewer.ApplicationContext;

public abstract class RssDownload extends AsyncTask<Void, Void, Void> {

    public static final String TAG = "RssDownload";

    @Override
    protected Void doInBackground(Void... params) {
        ApplicationContext.getInstance().maybeDownloadRssData();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        onFinish();
    }

    public abstract void onFinish();
}
