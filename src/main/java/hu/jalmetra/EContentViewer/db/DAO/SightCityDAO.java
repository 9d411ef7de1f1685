/*
 * Replaces or clears the rows of the sight_cities table. It stores each bean's id and name through
 * Tables.replaceAll in one transaction, and the list it takes is typed as EventCity beans.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.EventCity;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

/** Table sight_cities: the cities of the sights (one row per id, names are not per language). */
public class SightCityDAO {
    private static SightCityDAO instance;
    private final Context context;

    private SightCityDAO(Context context) {
        this.context = context;
    }

    public static synchronized SightCityDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new SightCityDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public void clear() {
        // A null where clause empties the table. insertAll only replaces rows whose key it writes,
        // so run clear first for a full refresh.
        db().delete("sight_cities", null, null);
    }

    public void insertAll(List<EventCity> items) {
        Tables.replaceAll(db(), "sight_cities", items, item -> {
            ContentValues cv = new ContentValues();
            cv.put("id", item.getId());
            cv.put("name", item.getName());
            return cv;
        });
    }
}
