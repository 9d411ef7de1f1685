/*
 * Looks up one named setting in project_params and returns it as a name/value bean, reopening the
 * shared database through DatabaseHandler for each query.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

/** Table project_params: named settings of the project (page ids, orderings). */
public class ProjectParamDAO {
    private static ProjectParamDAO instance;
    private final Context context;

    private ProjectParamDAO(Context context) {
        this.context = context;
    }

    public static synchronized ProjectParamDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new ProjectParamDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** The param of that name, or null. */
    public ProjectParam selectByKey(String key) {
        // If several rows share the name, only the first one SQLite returns is used. The cursor is
        // closed in finally even when building the bean throws.
        Cursor c = db().rawQuery("SELECT name, value FROM project_params WHERE name = ?", new String[]{key});
        try {
            return c.moveToFirst() ? new ProjectParam(c.getString(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }
}
