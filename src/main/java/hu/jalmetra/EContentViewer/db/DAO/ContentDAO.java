package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

/** Table contents: the pages and list items, one row per id and language. */
public class ContentDAO {
    /** The columns that read() takes, of the contents table aliased as c. */
    static final String COLUMNS = "c.id, c.type, c.title, c.content_start, c.content_end, c.next_page, c.audio_id";

    private static ContentDAO instance;
    private final Context context;

    private ContentDAO(Context context) {
        this.context = context;
    }

    public static synchronized ContentDAO getInstance(Context context) {
        // Holds the application context, never an activity. The instance is rebuilt when a
        // different application context arrives.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new ContentDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** The content in the language, or null if there is none. */
    public Content selectByPriKey(int id, String lang) {
        // The lang condition makes id and language together pick one row.
        Cursor c = db().rawQuery("SELECT " + COLUMNS + " FROM contents c WHERE c.id = ? AND c.lang = ?",
                new String[]{String.valueOf(id), lang});
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Reads by position in COLUMNS order. ContentToContentDAO uses both, so a change to COLUMNS
     * needs the same change here.
     */
    static Content read(Cursor c) {
        return new Content(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6));
    }
}
