/*
 * Writes the organizers table from a list of organizer beans and can empty it. insertAll maps each
 * bean to id, lang, name, phone and email and writes the whole list through Tables.replaceAll in
 * one transaction. One instance is kept per application context, and each call reopens the shared
 * database through DatabaseHandler.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.Organizer;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

public class OrganizerDAO {
    private static OrganizerDAO instance;
    private final Context context;

    private OrganizerDAO(Context context) {
        this.context = context;
    }

    public static synchronized OrganizerDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The identity check against the stored application context means a different application
        // context replaces the cached DAO instead of reusing one bound to the old context.
        if (instance == null || instance.context != app) instance = new OrganizerDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public void insertAll(List<Organizer> organizers) {
        Tables.replaceAll(db(), "organizers", organizers, organizer -> {
            ContentValues cv = new ContentValues();
            cv.put("id", organizer.getId());
            cv.put("lang", organizer.getLang());
            cv.put("name", organizer.getName());
            cv.put("phone", organizer.getPhone());
            cv.put("email", organizer.getEmail());
            return cv;
        });
    }

    public void clear() {
        // A null where clause removes every organizer in every language, so insertAll afterwards
        // rebuilds the table rather than merging into it.
        db().delete("organizers", null, null);
    }
}
