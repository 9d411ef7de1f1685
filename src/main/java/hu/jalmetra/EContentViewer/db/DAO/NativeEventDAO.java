/*
 * Saves downloaded events into five tables: events, event_instances, event_params, event_images
 * and event_to_category, several of which the other event DAOs read. One transaction covers the
 * whole list and is committed only when the loop finishes without throwing.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.EventParams;
import hu.jalmetra.EContentViewer.Bean.NativeEvent;
import hu.jalmetra.EContentViewer.db.Bean.EventInstance;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

public class NativeEventDAO {
    private static NativeEventDAO instance;
    private final Context context;

    private NativeEventDAO(Context context) {
        this.context = context;
    }

    public static synchronized NativeEventDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new NativeEventDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** Stores each downloaded event as its event row, instances, params, images and category links. */
    public void insertAll(List<NativeEvent> events) {
        SQLiteDatabase db = db();
        // If anything throws before setTransactionSuccessful, endTransaction in finally rolls back
        // every event of the list.
        db.beginTransaction();
        try {
            for (NativeEvent event : events) {
                ContentValues cv = new ContentValues();
                cv.put("id", event.getEventId());
                cv.put("lang", event.getLang());
                cv.put("title", event.getTitle());
                cv.put("location", event.getLocation());
                cv.put("latitude", event.getLatitude());
                cv.put("longitude", event.getLongitude());
                // CONFLICT_REPLACE lets a re-downloaded event overwrite its earlier row with the
                // same key instead of failing.
                db.insertWithOnConflict("events", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

                for (EventInstance instance : event.getInstances()) {
                    cv = new ContentValues();
                    cv.put("id", instance.getEventInstanceId());
                    // event_id comes from the parent event rather than from the instance, so each
                    // instance is tied to the event it was listed under.
                    cv.put("event_id", event.getEventId());
                    cv.put("start_date", instance.getStart());
                    // An end of 0 means no end, and end_date is then left out of the row rather
                    // than stored as 0.
                    if (instance.getEnd() != 0) cv.put("end_date", instance.getEnd());
                    db.insertWithOnConflict("event_instances", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }

                EventParams params = event.getParams();
                cv = new ContentValues();
                cv.put("event_id", event.getEventId());
                // The params text is stored as given; EventParamsDAO later parses it as a JSON
                // object, so it must hold one.
                cv.put("params", params.getParams());
                // parent_id and highlighted also get their own columns beside the JSON, and
                // EventInstanceDAO.selectEventInstancesByParentId filters on parent_id.
                cv.put("parent_id", params.getParentId());
                cv.put("highlighted", params.isHighlighted() ? 1 : 0);
                db.insertWithOnConflict("event_params", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

                for (String url : event.getImages()) {
                    cv = new ContentValues();
                    cv.put("event_id", event.getEventId());
                    cv.put("url", url);
                    // This is a plain insert with no conflict rule, unlike the other tables. The
                    // rowid order of these rows is the order EventImageDAO.selectImagesOfEvent
                    // returns.
                    db.insert("event_images", null, cv);
                }

                for (Integer categoryId : event.getCategoryIds()) {
                    cv = new ContentValues();
                    cv.put("event_id", event.getEventId());
                    cv.put("category_id", categoryId);
                    db.insertWithOnConflict("event_to_category", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
