/*
 * Stores cities by id and name only, with no language column, and can empty the table. The DAO is
 * shared per application context and opens the database on each call.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.EventCity;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

public class EventCityDAO {
    private static EventCityDAO instance;
    private final Context context;

    private EventCityDAO(Context context) {
        this.context = context;
    }

    public static synchronized EventCityDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new EventCityDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** Stores the cities; a city given again (once per language) replaces the first. */
    public void insertAll(List<EventCity> cities) {
        // The mapper writes only id and name. Since lang is not stored, a city read back later has
        // one name for every language.
        Tables.replaceAll(db(), "event_cities", cities, city -> {
            ContentValues cv = new ContentValues();
            cv.put("id", city.getId());
            cv.put("name", city.getName());
            return cv;
        });
    }

    public void clear() {
        db().delete("event_cities", null, null);
    }
}
