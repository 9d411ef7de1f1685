/*
 * Lists the children of a content by joining content_links to contents in one language, ordered by
 * link position. getChildren builds full Content objects with ContentDAO.COLUMNS and
 * ContentDAO.read, so that column list and its reader must stay in the same order.
 * selectOrderingIds runs the same join but returns only the child ids.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;

/** Table content_links: the children of a content (language independent), in position order. */
public class ContentToContentDAO {
    /**
     * Both queries bind the parent id and then the language. A link whose child has no row in that
     * language is dropped by the inner join.
     */
    private static final String CHILDREN = " FROM content_links l JOIN contents c ON c.id = l.child_id"
            + " WHERE l.parent_id = ? AND c.lang = ? ORDER BY l.position";

    private static ContentToContentDAO instance;
    private final Context context;

    private ContentToContentDAO(Context context) {
        this.context = context;
    }

    public static synchronized ContentToContentDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Keeps one instance per application context and replaces it when a different one is
        // passed.
        if (instance == null || instance.context != app) instance = new ContentToContentDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        // Goes through DatabaseHandler's open() on each call, so no database handle is held
        // between queries.
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public ArrayList<Content> getChildren(int parentId, String lang) {
        ArrayList<Content> list = new ArrayList<Content>();
        Cursor c = db().rawQuery("SELECT " + ContentDAO.COLUMNS + CHILDREN, new String[]{String.valueOf(parentId), lang});
        try {
            while (c.moveToNext()) list.add(ContentDAO.read(c));
        } finally {
            c.close();
        }
        return list;
    }

    /** The ids of the children (the ordering variants of a list page). */
    public ArrayList<Integer> selectOrderingIds(int contentId, String lang) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        Cursor c = db().rawQuery("SELECT c.id" + CHILDREN, new String[]{String.valueOf(contentId), lang});
        try {
            while (c.moveToNext()) ids.add(c.getInt(0));
        } finally {
            c.close();
        }
        return ids;
    }
}
