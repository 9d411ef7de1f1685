/*
 * Replaces or clears the rows of the tour_cities table. Each city bean's id, lang and name are
 * written through Tables.replaceAll in one transaction, so a row with the same key is replaced.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.TourCity;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

/** Table tour_cities (one row per id and lang). */
public class TourCityDAO {
    private static TourCityDAO instance;
    private final Context context;

    private TourCityDAO(Context context) {
        this.context = context;
    }

    public static synchronized TourCityDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new TourCityDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public void clear() {
        // This removes every city in every language. Rows missing from a later insertAll list stay
        // unless clear runs first.
        db().delete("tour_cities", null, null);
    }

    public void insertAll(List<TourCity> items) {
        Tables.replaceAll(db(), "tour_cities", items, item -> {
            ContentValues cv = new ContentValues();
            cv.put("id", item.getId());
            cv.put("lang", item.getLang());
            cv.put("name", item.getName());
            return cv;
        });
    }
}
