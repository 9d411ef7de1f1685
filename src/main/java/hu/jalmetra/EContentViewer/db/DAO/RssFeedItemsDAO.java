/*
 * Manages the rss_feed_items table of downloaded feed items. It can test whether the table exists,
 * drop and recreate it from the CREATE statement, store items one at a time, list stored image
 * paths, and read items back by key or by language. Items are keyed by link, publication date and
 * language, and insert replaces an existing row with that key. Reads share the SELECT prefix and
 * the private select mapper, which fills only the title, link, date, description and organizer of
 * each returned bean.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.Bean.RssFeedItems;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

/** Table rss_feed_items: the downloaded items of the projects' RSS feeds, rebuilt at each start. */
public class RssFeedItemsDAO {
    private static final String TABLE = "rss_feed_items";
    /** The same statement as in assets/db/schema.sql. */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS rss_feed_items (link TEXT NOT NULL, pub_date INTEGER NOT NULL,"
            + " lang TEXT NOT NULL, project_id INTEGER NOT NULL DEFAULT 0, title TEXT, description TEXT, organizer TEXT, img_path TEXT,"
            + " PRIMARY KEY (link, pub_date, lang))";
    /**
     * IFNULL turns a missing title, description or organizer into an empty string, so readers get
     * no null for these three. The trailing space lets a WHERE clause be appended directly.
     */
    private static final String SELECT = "SELECT IFNULL(title, ''), link, pub_date, IFNULL(description, ''), IFNULL(organizer, '')"
            + " FROM rss_feed_items ";

    private static RssFeedItemsDAO instance;
    private final Context context;

    private RssFeedItemsDAO(Context context) {
        this.context = context;
    }

    public static synchronized RssFeedItemsDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new RssFeedItemsDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public boolean checkIfTableExist() {
        // The table is looked up by name in sqlite_master rather than queried, so the check works
        // even before createRssFeedItemsTable has ever run.
        return DatabaseUtils.queryNumEntries(db(), "sqlite_master", "type = 'table' AND name = ?", new String[]{TABLE}) > 0;
    }

    /** The stored image files of the items. */
    public List<String> collectImgPaths() {
        List<String> paths = new ArrayList<String>();
        // There is no ordering and no DISTINCT, so a path shared by several rows is listed once
        // per row.
        Cursor c = db().rawQuery("SELECT img_path FROM rss_feed_items WHERE img_path IS NOT NULL", null);
        try {
            while (c.moveToNext()) paths.add(c.getString(0));
        } finally {
            c.close();
        }
        return paths;
    }

    public void dropRssFeedItemsTable() {
        // Dropping the table also removes its rows, so createRssFeedItemsTable must run before any
        // insert or select.
        db().execSQL("DROP TABLE IF EXISTS " + TABLE);
    }

    public void createRssFeedItemsTable() {
        db().execSQL(CREATE);
    }

    /** The item with that link and date (in any language), or null. */
    public RssFeedItems selectByPk(String link, long pubDate) {
        // pubDate is bound as text, and SQLite applies the INTEGER affinity of pub_date when
        // comparing, so it still matches the stored number.
        List<RssFeedItems> list = select(SELECT + "WHERE link = ? AND pub_date = ? LIMIT 1", link, String.valueOf(pubDate));
        return list.isEmpty() ? null : list.get(0);
    }

    /** The items in the language, newest first. */
    public List<RssFeedItems> selectAll(String lang) {
        return select(SELECT + "WHERE lang = ? ORDER BY pub_date DESC", lang);
    }

    /** Stores the item, replacing one with the same link, date and language. */
    public void insert(RssFeedItems item) {
        ContentValues cv = new ContentValues();
        cv.put("title", item.getTitle());
        cv.put("link", item.getLink());
        cv.put("pub_date", item.getPubDate());
        cv.put("description", item.getDescription());
        cv.put("organizer", item.getOrganizer());
        cv.put("img_path", item.getImgPath());
        cv.put("project_id", item.getProjectId());
        cv.put("lang", item.getLang());
        db().insertWithOnConflict(TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<RssFeedItems> select(String sql, String... args) {
        List<RssFeedItems> list = new ArrayList<RssFeedItems>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                RssFeedItems item = new RssFeedItems();
                item.setTitle(c.getString(0));
                item.setLink(c.getString(1));
                item.setPubDate(c.getLong(2));
                item.setDescription(c.getString(3));
                item.setOrganizer(c.getString(4));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
