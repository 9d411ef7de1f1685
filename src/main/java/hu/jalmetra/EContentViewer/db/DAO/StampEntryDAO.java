/*
 * Adds stamp records to the stamp_entries table, writing each entry's object type and id, stamp
 * type, creation time and race id as one new row.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.StampEntry;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

/** Table stamp_entries: the stamps collected on the device. */
public class StampEntryDAO {
    private static StampEntryDAO instance;
    private final Context context;

    private StampEntryDAO(Context context) {
        this.context = context;
    }

    public static synchronized StampEntryDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new StampEntryDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public void insert(StampEntry entry) {
        ContentValues cv = new ContentValues();
        cv.put("object_type", entry.getObjectType());
        cv.put("object_id", entry.getObjectId());
        cv.put("type", entry.getType());
        cv.put("created_at", entry.getCreatedAt());
        cv.put("race_id", entry.getRaceId());
        // Plain insert always adds a new row rather than replacing one. The row id it returns, or
        // -1 on a failed insert, is discarded here.
        db().insert("stamp_entries", null, cv);
    }
}
