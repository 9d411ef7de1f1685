/*
 * Reads content positions from gps_coordinates and returns only the earliest stored position of a
 * content, as a GpsCoordinates.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.Bean.GpsCoordinates;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

/** Table gps_coordinates: positions of contents. */
public class GpsCoordinatesDAO {
    private static GpsCoordinatesDAO instance;
    private final Context context;

    private GpsCoordinatesDAO(Context context) {
        this.context = context;
    }

    public static synchronized GpsCoordinatesDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new GpsCoordinatesDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** The content's first position, or null if it has none. */
    public GpsCoordinates selectFirstByContentId(int contentId) {
        // ORDER BY rowid with LIMIT 1 picks the row inserted first for this content, so a content
        // with several positions yields just that one.
        Cursor c = db().rawQuery("SELECT gps_lat, gps_lng FROM gps_coordinates WHERE content_id = ? ORDER BY rowid LIMIT 1",
                new String[]{String.valueOf(contentId)});
        try {
            // Column 0 is gps_lat and column 1 is gps_lng, in the order of the SELECT; finally
            // closes the cursor even when there is no row.
            return c.moveToFirst() ? new GpsCoordinates(c.getDouble(0), c.getDouble(1)) : null;
        } finally {
            c.close();
        }
    }
}
