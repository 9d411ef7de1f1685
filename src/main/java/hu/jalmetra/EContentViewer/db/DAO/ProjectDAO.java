/*
 * Reads the projects table to answer lookups about the default project, RSS collection, ids and
 * languages. Every query reopens the shared database through DatabaseHandler, runs raw SQL and
 * closes its cursor in a finally block, so a read that throws still releases the cursor. The
 * queries that return Project beans go through select, which maps the first three columns of each
 * row.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

/** Table projects: one row per project and language. */
public class ProjectDAO {
    private static ProjectDAO instance;
    private final Context context;

    private ProjectDAO(Context context) {
        this.context = context;
    }

    public static synchronized ProjectDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new ProjectDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** The default project's id, 0 if none is marked. */
    public int getDefaultProject() {
        // Rows of any language count, and LIMIT 1 takes whichever marked row SQLite returns first.
        Cursor c = db().rawQuery("SELECT id FROM projects WHERE is_default = 1 LIMIT 1", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The project in any of its languages, or null. */
    public Project selectByIdNoLang(int id) {
        // There is no lang filter, so for a project stored in several languages whichever row
        // SQLite returns first is used.
        List<Project> list = select("SELECT id, help_page, rss_url FROM projects WHERE id = ? LIMIT 1", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The projects that collect RSS, each feed address once. */
    public List<Project> selectCollectRss() {
        // DISTINCT covers the whole (id, help_page, rss_url) triple: language rows that share all
        // three values collapse into one entry, while rows that differ in any of them each appear.
        return select("SELECT DISTINCT id, help_page, rss_url FROM projects WHERE collect_rss = 1 ORDER BY id");
    }

    public boolean isThereAnyCollectRss() {
        // queryNumEntries counts the matching rows across all languages, and any count above zero
        // gives true.
        return DatabaseUtils.queryNumEntries(db(), "projects", "collect_rss = 1") > 0;
    }

    public ArrayList<Integer> selectAllID() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor c = db().rawQuery("SELECT DISTINCT id FROM projects ORDER BY id", null);
        try {
            while (c.moveToNext()) ids.add(c.getInt(0));
        } finally {
            c.close();
        }
        return ids;
    }

    public List<String> getAvailableLanguages() {
        List<String> langs = new ArrayList<String>();
        Cursor c = db().rawQuery("SELECT DISTINCT lang FROM projects ORDER BY lang", null);
        try {
            while (c.moveToNext()) langs.add(c.getString(0));
        } finally {
            c.close();
        }
        return langs;
    }

    /**
     * The sql must list its columns in this order: column 0 is read as the int id, 1 as the int
     * help_page and 2 as the string rss_url.
     */
    private List<Project> select(String sql, String... args) {
        List<Project> list = new ArrayList<Project>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) list.add(new Project(c.getInt(0), c.getInt(1), c.getString(2)));
        } finally {
            c.close();
        }
        return list;
    }
}
