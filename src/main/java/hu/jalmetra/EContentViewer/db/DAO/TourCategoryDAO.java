/*
 * Replaces or clears the rows of the tour_categories table. Each category bean's id, lang and name
 * are written through Tables.replaceAll in one transaction, so a row with the same key is replaced
 * rather than duplicated.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.TourCategory;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

/** Table tour_categories (one row per id and lang). */
public class TourCategoryDAO {
    private static TourCategoryDAO instance;
    private final Context context;

    private TourCategoryDAO(Context context) {
        this.context = context;
    }

    public static synchronized TourCategoryDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new TourCategoryDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public void clear() {
        // This removes all categories in every language. insertAll leaves rows whose keys it does
        // not write, so clear must run first for a full refresh.
        db().delete("tour_categories", null, null);
    }

    public void insertAll(List<TourCategory> items) {
        Tables.replaceAll(db(), "tour_categories", items, item -> {
            ContentValues cv = new ContentValues();
            cv.put("id", item.getId());
            cv.put("lang", item.getLang());
            cv.put("name", item.getName());
            return cv;
        });
    }
}
