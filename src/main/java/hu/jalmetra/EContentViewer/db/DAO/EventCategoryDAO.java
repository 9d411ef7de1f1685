/*
 * Stores event categories per id and language and reads the ones linked to an event through
 * event_to_category. Writing goes through Tables.replaceAll with a column mapper, and each call
 * reaches the database through DatabaseHandler.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.EventCategory;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

public class EventCategoryDAO {
    private static EventCategoryDAO instance;
    private final Context context;

    private EventCategoryDAO(Context context) {
        this.context = context;
    }

    public static synchronized EventCategoryDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new EventCategoryDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** The categories of an event, in the event's language. */
    public List<EventCategory> selectCategoriesToEvent(int eventId) {
        // events is joined on a matching language, so a category appears once for each language
        // the event exists in. If event 5 has hu and en rows and category 2 exists in both, two
        // rows come back for category 2.
        return JsonRows.list(db().rawQuery("SELECT c.* FROM event_categories c"
                + " JOIN event_to_category ec ON ec.category_id = c.id JOIN events e ON e.id = ec.event_id AND e.lang = c.lang"
                + " WHERE ec.event_id = ? ORDER BY c.id", new String[]{String.valueOf(eventId)}), EventCategory::new);
    }

    public void insertAll(List<EventCategory> categories) {
        // Each category is written as its id, lang and name columns.
        Tables.replaceAll(db(), "event_categories", categories, category -> {
            ContentValues cv = new ContentValues();
            cv.put("id", category.getId());
            cv.put("lang", category.getLang());
            cv.put("name", category.getName());
            return cv;
        });
    }

    /**
     * Removes the categories of every language.
     */
    public void clear() {
        db().delete("event_categories", null, null);
    }
}
