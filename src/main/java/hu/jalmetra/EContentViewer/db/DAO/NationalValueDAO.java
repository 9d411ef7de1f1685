/*
 * Stores national values in national_values, one row per id and language. Writes map each value's
 * getters to columns and encode the galleries as JSON array text. The single-row read decodes that
 * text before handing the row to the NationalValue JSON constructor through JsonRows.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.NationalValue;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.json.JSONArray;

import java.util.List;

public class NationalValueDAO {
    private static NationalValueDAO instance;
    private final Context context;

    private NationalValueDAO(Context context) {
        this.context = context;
    }

    public static synchronized NationalValueDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new NationalValueDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public NationalValue selectByIdAndLang(int id, String lang) {
        // Null when the value has no row in this language. JsonRows leaves NULL columns out of the
        // row, so a missing galleries value falls back to "[]" and becomes an empty JSONArray.
        // Text that is not a JSON array throws, which surfaces as IllegalStateException.
        return JsonRows.first(db().rawQuery("SELECT * FROM national_values WHERE id = ? AND lang = ?",
                new String[]{String.valueOf(id), lang}), row -> {
            // galleries is stored as JSON text
            row.put("galleries", new JSONArray(row.optString("galleries", "[]")));
            return new NationalValue(row);
        });
    }

    /** Deletes the value in every language. */
    public void delete(int id) {
        db().delete("national_values", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll(List<Integer> ids) {
        Tables.deleteIds(db(), "national_values", ids);
    }

    public void insertAll(List<NationalValue> values) {
        Tables.replaceAll(db(), "national_values", values, value -> {
            ContentValues cv = new ContentValues();
            cv.put("id", value.getId());
            cv.put("lang", value.getLang());
            cv.put("name", value.getName());
            cv.put("category_id", value.getCategoryId());
            cv.put("city", value.getCity());
            cv.put("address", value.getAddress());
            cv.put("location_description", value.getLocationDescription());
            cv.put("long_description", value.getLongDescription());
            // Written as JSON array text, the form selectByIdAndLang parses back into a JSONArray.
            cv.put("galleries", new JSONArray(value.getGalleries()).toString());
            cv.put("database_name", value.getDatabase());
            cv.put("database_url", value.getDatabaseUrl());
            return cv;
        });
    }

    public void clear() {
        db().delete("national_values", null, null);
    }
}
