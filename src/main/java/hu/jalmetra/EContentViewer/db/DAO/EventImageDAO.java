/*
 * Reads the image URLs stored for each event in event_images and can empty that table. A single
 * cached instance, bound to the application context, asks DatabaseHandler for the database on each
 * query and maps rows through JsonRows.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

public class EventImageDAO {
    private static EventImageDAO instance;
    private final Context context;

    private EventImageDAO(Context context) {
        this.context = context;
    }

    public static synchronized EventImageDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new EventImageDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** The image URLs of an event. */
    public List<String> selectImagesOfEvent(int eventId) {
        // rowid order returns the URLs in the order their rows were inserted; an event with no
        // images gives an empty list.
        return JsonRows.list(db().rawQuery("SELECT url FROM event_images WHERE event_id = ? ORDER BY rowid",
                new String[]{String.valueOf(eventId)}), row -> row.getString("url"));
    }

    public void clear() {
        db().delete("event_images", null, null);
    }
}
