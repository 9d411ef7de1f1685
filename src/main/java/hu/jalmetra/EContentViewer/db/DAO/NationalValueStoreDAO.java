/*
 * Writes and empties national_value_stores, which holds one name per store id and language; there
 * is no read method here. Each store's public id, lang and name fields become a ContentValues row
 * for Tables.replaceAll, and clear deletes every row in every language.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.NationalValue;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

public class NationalValueStoreDAO {
    private static NationalValueStoreDAO instance;
    private final Context context;

    private NationalValueStoreDAO(Context context) {
        this.context = context;
    }

    public static synchronized NationalValueStoreDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new NationalValueStoreDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public void insertAll(List<NationalValue.ValueStore> stores) {
        // The lambda only builds the columns of one store; how existing rows are handled is up to
        // Tables.replaceAll.
        Tables.replaceAll(db(), "national_value_stores", stores, store -> {
            ContentValues cv = new ContentValues();
            cv.put("id", store.id);
            cv.put("lang", store.lang);
            cv.put("name", store.name);
            return cv;
        });
    }

    public void clear() {
        db().delete("national_value_stores", null, null);
    }
}
