/*
 * Reads single gadget values from sight_gadgets by sight id and gadget name, reopening the shared
 * database through DatabaseHandler for each query.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.DatabaseHandler;

/** Reads sight_gadgets, which SightDAO fills from the gadgets of the downloaded sights. */
public class SightGadgetDAO {
    private static SightGadgetDAO instance;
    private final Context context;

    private SightGadgetDAO(Context context) {
        this.context = context;
    }

    public static synchronized SightGadgetDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new SightGadgetDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** The value of the sight's gadget with this key, or null. */
    public String selectBySightAndKey(int sightId, String key) {
        // No language is involved, so the value is shared by all languages of the sight. If
        // several rows match, the first one SQLite returns is used, and the cursor is closed in
        // finally.
        Cursor c = db().query("sight_gadgets", new String[]{"value"}, "sight_id = ? AND name = ?",
                new String[]{String.valueOf(sightId), key}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
