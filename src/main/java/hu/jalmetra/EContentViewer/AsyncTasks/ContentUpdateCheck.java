package hu.jalmetra.EContentViewer.AsyncTasks;

import android.content.Context;

import hu.jalmetra.EContentViewer.ApplicationContext;

/** The data sync of every section the build enables, then the given callback on the UI thread. */
public class ContentUpdateCheck extends TurisztikaiAdatbazisDownload {

    private final Runnable onDone;

    public ContentUpdateCheck(Context context, Runnable onDone) {
        super(context == null ? ApplicationContext.getAppContext() : context, false);
        this.onDone = onDone;
        setAllStatusByConfig();
    }

    @Override
    public void onFinish() {
        if (onDone != null)
            onDone.run();
    }
}
