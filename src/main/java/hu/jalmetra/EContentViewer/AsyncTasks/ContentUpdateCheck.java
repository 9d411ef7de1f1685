package hu.jalmetra.EContentViewer.AsyncTasks;

import android.app.Activity;
import android.content.Context;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;

/**
 * The data sync of every section the build enables, then the given callback on the UI thread and
 * the open content view's page anew.
 */
public class ContentUpdateCheck extends TurisztikaiAdatbazisDownload {

    private final Runnable onDone;

    public ContentUpdateCheck(Context context, Runnable onDone) {
        // A null context falls back to the application context.
        super(context == null ? ApplicationContext.getAppContext() : context, false);
        this.onDone = onDone;
        // Every section the build enables takes part in the sync.
        setAllStatusByConfig();
    }

    @Override
    public void onFinish() {
        // The callback runs before the open page is rebuilt.
        if (onDone != null)
            onDone.run();
        // The content view opened while the sync ran shows its page again from the new data.
        Activity active = ApplicationContext.getInstance().getActiveActivity();
        if (active instanceof ContentViewActivity)
            ((ContentViewActivity) active).show();
    }
}
