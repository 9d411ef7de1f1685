/*
 * Queries event_instances, where each row is one occurrence of an event with its start, and can
 * empty that table. Language filters come from joining events, and parent filters from joining
 * event_params. JsonRows maps each row into an EventInstance through its JSON constructor and
 * closes the cursor.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.Bean.EventInstance;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class EventInstanceDAO {
    private static EventInstanceDAO instance;
    private final Context context;

    private EventInstanceDAO(Context context) {
        this.context = context;
    }

    public static synchronized EventInstanceDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the cached instance, so the stored context is
        // always an application context.
        if (instance == null || instance.context != app) instance = new EventInstanceDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public EventInstance getEventInstanceById(int eventInstanceId) {
        // Null when no instance has this id.
        return JsonRows.first(db().rawQuery("SELECT * FROM event_instances WHERE id = ?",
                new String[]{String.valueOf(eventInstanceId)}), EventInstance::new);
    }

    /** The instances of an event in the language, by start. */
    public ArrayList<EventInstance> selectByEventID(int eventId, String lang) {
        // The join keeps only instances whose event has a row in this language; if there is none,
        // the list is empty.
        return JsonRows.list(db().rawQuery("SELECT i.* FROM event_instances i JOIN events e ON e.id = i.event_id"
                + " WHERE i.event_id = ? AND e.lang = ? ORDER BY i.start_date",
                new String[]{String.valueOf(eventId), lang}), EventInstance::new);
    }

    /** The instances of the events whose params name the given parent event, by start. */
    public List<EventInstance> selectEventInstancesByParentId(int parentId) {
        // There is no language filter; the instances of every child event are merged into one list
        // by start_date.
        return JsonRows.list(db().rawQuery("SELECT i.* FROM event_instances i JOIN event_params p ON p.event_id = i.event_id"
                + " WHERE p.parent_id = ? ORDER BY i.start_date", new String[]{String.valueOf(parentId)}), EventInstance::new);
    }

    /** The ids of all instances of the events in the language, by start. */
    public List<Integer> selectAllIds(String lang) {
        // Ordered by start date rather than by id, so the ids follow the same order as the
        // instance lists.
        return JsonRows.ints(db().rawQuery("SELECT i.id FROM event_instances i JOIN events e ON e.id = i.event_id"
                + " WHERE e.lang = ? ORDER BY i.start_date", new String[]{lang}));
    }

    public void clear() {
        db().delete("event_instances", null, null);
    }
}
