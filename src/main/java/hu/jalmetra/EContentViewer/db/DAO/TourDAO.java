/*
 * Keeps the tour catalogue in tours and each tour's ordered stop list in tour_stops.
 * insertOrUpdateAll merges downloaded tour data into tours. saveStops replaces the stops of one
 * tour language after its pack is read and marks that language current, and deleteAll removes
 * tours together with their stops. Every method works inside one transaction, so a failure
 * part-way rolls back all of its changes.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

/** Tables tours (one row per id and lang) and tour_stops (the sights of a downloaded tour pack, in order). */
public class TourDAO {
    private static TourDAO instance;
    private final Context context;

    private TourDAO(Context context) {
        this.context = context;
    }

    public static synchronized TourDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new TourDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** Updates the tours already stored (keeping their downloaded flag) and inserts the new ones. */
    public void insertOrUpdateAll(List<Tour> tours) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Tour t : tours) {
                ContentValues cv = new ContentValues();
                cv.put("name", t.getName());
                cv.put("zip_file", t.getZipFile());
                cv.put("category_id", t.getCategoryId());
                cv.put("city_id", t.getCityId());
                cv.put("has_update", t.isHasUpdate() ? 1 : 0);
                // Updating first, and inserting only when no row matches this id and lang, matters
                // because cv holds no downloaded column: an existing row keeps its downloaded
                // value, which a replace would reset. For tour 12 already stored in hu, update
                // returns 1 and nothing is inserted; for a new tour 13 in en it returns 0 and the
                // row is inserted with its key.
                String[] key = {String.valueOf(t.getId()), t.getLanguage()};
                if (db.update("tours", cv, "id = ? AND lang = ?", key) == 0) {
                    cv.put("id", t.getId());
                    cv.put("lang", t.getLanguage());
                    db.insert("tours", null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll(List<Integer> ids) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Integer id : ids) {
                String[] args = {String.valueOf(id)};
                db.delete("tours", "id = ?", args);
                // The tour's stops go with it in every language, inside the same transaction.
                db.delete("tour_stops", "tour_id = ?", args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the stops read from the tour's pack and marks the tour downloaded and up to date. */
    public void saveStops(int tourId, String lang, List<Integer> sightIds) {
        SQLiteDatabase db = db();
        String[] key = {String.valueOf(tourId), lang};
        db.beginTransaction();
        try {
            // The old stops of this tour and language are removed first, so a reloaded pack
            // replaces the list instead of extending it.
            db.delete("tour_stops", "tour_id = ? AND lang = ?", key);
            for (int i = 0; i < sightIds.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("tour_id", tourId);
                cv.put("lang", lang);
                // sort_order starts at 1 and follows list order, so sight ids [40, 17] become (1,
                // 40) and (2, 17).
                cv.put("sort_order", i + 1);
                cv.put("sight_id", sightIds.get(i));
                db.insert("tour_stops", null, cv);
            }
            ContentValues cv = new ContentValues();
            cv.put("downloaded", 1);
            cv.put("has_update", 0);
            // If no tours row has this id and lang, the update changes nothing, but the stops are
            // still stored.
            db.update("tours", cv, "id = ? AND lang = ?", key);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
