/*
 * Replaces or clears the rows of the regions table. insertAll maps each region bean to its id,
 * lang and name and writes the whole list through Tables.replaceAll in one transaction, so a row
 * with the same key is replaced rather than duplicated.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.Region;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

/** Table regions (one row per id and lang). */
public class RegionDAO {
    private static RegionDAO instance;
    private final Context context;

    private RegionDAO(Context context) {
        this.context = context;
    }

    public static synchronized RegionDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new RegionDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public void clear() {
        // This removes every region in every language. insertAll does not clear the table itself,
        // so rows whose keys are missing from a new list stay unless clear runs first.
        db().delete("regions", null, null);
    }

    public void insertAll(List<Region> items) {
        Tables.replaceAll(db(), "regions", items, item -> {
            ContentValues cv = new ContentValues();
            cv.put("id", item.getId());
            cv.put("lang", item.getLang());
            cv.put("name", item.getName());
            return cv;
        });
    }
}
