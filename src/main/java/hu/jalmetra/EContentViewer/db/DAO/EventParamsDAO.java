/*
 * Reads the stored parameters of an event from event_params and can empty that table. The params
 * column holds JSON text, which is parsed into an EventParams.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.EventParams;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.json.JSONObject;

public class EventParamsDAO {
    private static EventParamsDAO instance;
    private final Context context;

    private EventParamsDAO(Context context) {
        this.context = context;
    }

    public static synchronized EventParamsDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new EventParamsDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public EventParams selectByEventId(int eventId) {
        // Null when the event has no params row. A NULL or non-JSON params value makes getString
        // or the JSONObject parse throw, and JsonRows turns that into IllegalStateException.
        return JsonRows.first(db().rawQuery("SELECT params FROM event_params WHERE event_id = ?",
                new String[]{String.valueOf(eventId)}), row -> new EventParams(new JSONObject(row.getString("params"))));
    }

    public void clear() {
        db().delete("event_params", null, null);
    }
}
