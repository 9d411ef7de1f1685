/*
 * Writes and empties game_types, which holds one name per type id and language. Each GameType
 * becomes a ContentValues row of id, lang and name, and Tables.replaceAll writes those rows.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.Game.GameType;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

/** Table game_types (one row per id and lang). */
public class GameTypeDAO {
    private static GameTypeDAO instance;
    private final Context context;

    private GameTypeDAO(Context context) {
        this.context = context;
    }

    public static synchronized GameTypeDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new GameTypeDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public void clear() {
        db().delete("game_types", null, null);
    }

    public void insertAll(List<GameType> types) {
        // The lambda only maps one type to its columns; writing the rows, and handling existing
        // ones, is left to Tables.replaceAll.
        Tables.replaceAll(db(), "game_types", types, type -> {
            ContentValues cv = new ContentValues();
            cv.put("id", type.getId());
            cv.put("lang", type.getLanguage());
            cv.put("name", type.getName());
            return cv;
        });
    }
}
