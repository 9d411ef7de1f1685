/*
 * Replaces or clears the rows of the sight_categories table. Each category bean is mapped to id,
 * lang, file_id, gps_id and name, and the list is written through Tables.replaceAll in one
 * transaction, so a row with the same key is replaced.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.SightCategory;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

/** Table sight_categories (one row per id and lang). */
public class SightCategoryDAO {
    private static SightCategoryDAO instance;
    private final Context context;

    private SightCategoryDAO(Context context) {
        this.context = context;
    }

    public static synchronized SightCategoryDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new SightCategoryDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public void clear() {
        // This removes every category in every language. insertAll leaves rows whose keys are not
        // in the new list, so a full refresh needs clear first.
        db().delete("sight_categories", null, null);
    }

    public void insertAll(List<SightCategory> items) {
        Tables.replaceAll(db(), "sight_categories", items, item -> {
            ContentValues cv = new ContentValues();
            cv.put("id", item.getId());
            cv.put("lang", item.getLang());
            cv.put("file_id", item.getFileId());
            cv.put("gps_id", item.getGpsId());
            cv.put("name", item.getName());
            return cv;
        });
    }
}
