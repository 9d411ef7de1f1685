/*
 * Reads, writes and empties national_value_categories, which holds one name per category id and
 * language. Reads pass each row to the NationalValue.Category JSON constructor through JsonRows.
 * Writes build ContentValues from the category's public fields and hand them to Tables.replaceAll.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.NationalValue;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

public class NationalValueCategoryDAO {
    private static NationalValueCategoryDAO instance;
    private final Context context;

    private NationalValueCategoryDAO(Context context) {
        this.context = context;
    }

    public static synchronized NationalValueCategoryDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new NationalValueCategoryDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public NationalValue.Category selectByIdAndLang(int id, String lang) {
        // Null when no category has this id in this language. SELECT * gives the constructor every
        // column under its column name, and NULL columns are left out of the JSON.
        return JsonRows.first(db().rawQuery("SELECT * FROM national_value_categories WHERE id = ? AND lang = ?",
                new String[]{String.valueOf(id), lang}), NationalValue.Category::new);
    }

    public void insertAll(List<NationalValue.Category> categories) {
        // id, lang and name are read straight from the fields; they use the same column names that
        // the select feeds back to the constructor.
        Tables.replaceAll(db(), "national_value_categories", categories, category -> {
            ContentValues cv = new ContentValues();
            cv.put("id", category.id);
            cv.put("lang", category.lang);
            cv.put("name", category.name);
            return cv;
        });
    }

    public void clear() {
        db().delete("national_value_categories", null, null);
    }
}
