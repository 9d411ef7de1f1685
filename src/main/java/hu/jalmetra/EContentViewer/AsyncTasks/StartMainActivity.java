/*
 * Runs the startup sequence before showing the content view: onPreExecute on the UI thread marks
 * the app not ready and loads the default project and language, doInBackground does housekeeping,
 * refreshes RSS items and launches the content activity, and onPostExecute marks the app ready and
 * finishes the launching activity. An error in either of the first two phases is kept in mError,
 * which makes doInBackground skip its work and onPostExecute show an error dialog instead of
 * finishing at once. When auto update checking is on and the connection check returns 1 or 2,
 * finishing waits until a ContentUpdateCheck run completes.
 */
package hu.jalmetra.EContentViewer.AsyncTasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Exceptions;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.EventDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DAO.RssFeedItemsDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.io.File;
import java.util.List;

@SuppressWarnings("WeakerAccess")
@Deprecated
public class StartMainActivity extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "StartMainActivity";

    /**
     * Set by onPreExecute or doInBackground; a non-null value skips the background work and
     * selects the error dialog in onPostExecute.
     */
    Exceptions.ApplicationException mError = null;
    ProgressDialog pd = null;
    Context mCtx = null;
    Activity mActivity = null;


    /**
     * A null activity falls back to the one ApplicationContext reports as active, which then
     * receives the started intent, the dialog and the finish call.
     */
    public StartMainActivity(Activity activity) {
        super();
        mActivity = (activity == null) ?
                ApplicationContext.getInstance().getActiveActivity() :
                activity;
        mCtx = ApplicationContext.getAppContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (mError == null) {
            try {
                // ha be van kapcsolva, akkor torolhetjuk a regi esemenyeket
                if (ApplicationContext.getAutoRemoveOldEvents()) {
                    EventDAO.getInstance(mCtx).deleteOldEvents();
                    Log.d(TAG, "Old events removed automatically.");
                }
                //Fájlok átmásolása
                Toolkit.copyAssets(mCtx, ApplicationContext.getAppPath());
                //ha van kapcsolat es van RSS-t gyujto projekt
                if (Conn.isOnline() != 0 && ProjectDAO.getInstance(ApplicationContext.getAppContext()).isThereAnyCollectRss()) {
                    //RSSFeed lejáratú hírek feltöltése
                    //fajlok torlese
                    if (RssFeedItemsDAO.getInstance(ApplicationContext.getAppContext())
                            .checkIfTableExist()) {
                        // Image paths are read before the table is dropped below, since the
                        // dropped rows are the only list of which files to delete; the boolean
                        // result of delete is not checked, so a missing file does not stop the
                        // loop.
                        List<String> rssFeedFajlok = RssFeedItemsDAO.getInstance(
                                ApplicationContext.getAppContext()).collectImgPaths();
                        for (String path : rssFeedFajlok) {
                            File fajl = new File(path);
                            fajl.delete();
                        }
                    }
                    //tabla urites es ujra letrehozas
                    RssFeedItemsDAO.getInstance(ApplicationContext.getAppContext()).dropRssFeedItemsTable();
                    RssFeedItemsDAO.getInstance(ApplicationContext.getAppContext()).createRssFeedItemsTable();
                    ApplicationContext.downloadRssFeedItems();
                }
                // The database copy goes to a temp folder on external storage, and only when that
                // storage is mounted read-write.
                if(ApplicationContext.isDebugMode())
                    //SD KARTYA SZABAD MOUNTOLVA?
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                        DatabaseHandler.getInstance(mCtx).copyDb(Environment.getExternalStorageDirectory() + File.separator + "temp" + File.separator);

                // The content activity is started from the background thread, before onPostExecute
                // finishes this activity.
                Intent intent = new Intent(mActivity, ApplicationContext.getContentViewActivityClass());
                mActivity.startActivity(intent);
                
                return true;
            } catch (Exception e) {
                mError = new Exceptions.ApplicationException("Exception", e);
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Ready is set back to true on every path, the error path included, undoing the false set
        // in onPreExecute.
        ApplicationContext.setReady(true);
        if (mError != null) {
            new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.app_name)
                    .setMessage(String.format("%s\r\n%s",
                            mActivity.getString(R.string.err_unknown),
                            mError.getError()))
                    .setNeutralButton(R.string.btn_close,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mActivity.finish();
                                }
                            })
                    .create()
                    .show();
            mError.printStackTrace();
            return;
        }
        if (ApplicationContext.getAutoUpdateCheck()) {
            int isOnline = Conn.isOnline();

            // Any connection code other than 1 or 2 finishes right away without an update check.
            if (isOnline != 1 && isOnline != 2) {
                mActivity.finish();
            } else {
                // The activity finishes only from the callback, after the update check completes.
                new ContentUpdateCheck(null, new Runnable() {
                    @Override
                    public void run() {
                        mActivity.finish();
                    }
                }).execute();
            }
            return;
        }
        mActivity.finish();
    }

    @Override
    protected void onPreExecute() {
        try {
            ApplicationContext.setReady(false);
            // The default project id is looked up first and that project is loaded without
            // language; when none is found, the stored default help and project are left
            // unchanged.
            Project project = ProjectDAO.getInstance(mCtx).selectByIdNoLang(ProjectDAO.getInstance(mCtx).getDefaultProject());
            if (project != null) {
                ApplicationContext.setDefaultHelp(project.getHelp_page());
                ApplicationContext.setDefaultProject(project.getId());
            }
            //Nyelv frissitese
            ApplicationContext.updateLanguage();
        } catch (Exception e) {
            e.printStackTrace();
            mError = new Exceptions.ApplicationException("Exception", e);
        }
    }
}
