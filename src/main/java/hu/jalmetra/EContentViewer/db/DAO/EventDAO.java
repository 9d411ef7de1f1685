/*
 * Reads and prunes the events table together with its instance, param, image and category tables.
 * The highlight queries share selectWithInstances, which joins instances so that only events with
 * at least one instance appear, one row per event, sorted by earliest start. deleteOldEvents
 * removes ended instances and then every row left without an instance, in one transaction.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.db.Bean.Event;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class EventDAO {
    private static EventDAO instance;
    private final Context context;

    private EventDAO(Context context) {
        this.context = context;
    }

    public static synchronized EventDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new EventDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public Event selectByPriKey(int eventId, String lang) {
        return JsonRows.first(db().rawQuery("SELECT * FROM events WHERE id = ? AND lang = ?",
                new String[]{String.valueOf(eventId), lang}), Event::new);
    }

    /** Highlighted by their params; events without instances are left out, the earliest first. */
    public List<Event> selectParamsHighlightedEvents(String lang) {
        return selectWithInstances("JOIN event_params p ON p.event_id = e.id", "p.highlighted = 1", lang);
    }

    /** Events of the category in the project param highlighted_event_category, the earliest first. */
    public List<Event> selectCategoryHighlightedEvents(String lang) {
        // The category id comes from the project param highlighted_event_category. A missing param
        // or value gives an empty list without running a query.
        ProjectParam category = ProjectParamDAO.getInstance(context).selectByKey("highlighted_event_category");
        if (category == null || category.getValue() == null) return new ArrayList<Event>();
        // Arguments are bound in placeholder order: lang for e.lang = ?, then the category id for
        // c.category_id = ?, for example {"hu", "4"}.
        return selectWithInstances("JOIN event_to_category c ON c.event_id = e.id", "c.category_id = ?", lang, category.getValue());
    }

    private List<Event> selectWithInstances(String join, String condition, String... args) {
        // GROUP BY e.id collapses an event with several instances into one row, and ORDER BY
        // MIN(i.start_date) ranks it by its first instance.
        return JsonRows.list(db().rawQuery("SELECT e.* FROM events e " + join
                + " JOIN event_instances i ON i.event_id = e.id WHERE e.lang = ? AND " + condition
                + " GROUP BY e.id ORDER BY MIN(i.start_date)", args), Event::new);
    }

    /** Removes the instances that ended before now, then the events left without instances. */
    public void deleteOldEvents() {
        SQLiteDatabase db = db();
        String orphan = "event_id NOT IN (SELECT event_id FROM event_instances)";
        // All deletes run in one transaction, so no partial pruning is left if one fails. The
        // order matters: each later NOT IN subquery must see the instances already removed.
        db.beginTransaction();
        try {
            // end_date holds milliseconds, matching System.currentTimeMillis().
            db.delete("event_instances", "end_date < ?", new String[]{String.valueOf(System.currentTimeMillis())});
            db.delete("events", "id NOT IN (SELECT event_id FROM event_instances)", null);
            db.delete("event_params", orphan, null);
            db.delete("event_images", orphan, null);
            db.delete("event_to_category", orphan, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the events with their category links. */
    public void clear() {
        db().delete("events", null, null);
        db().delete("event_to_category", null, null);
    }
}
