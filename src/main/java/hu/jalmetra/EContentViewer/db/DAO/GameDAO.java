/*
 * Keeps games per id and language, together with the content of each game's downloaded pack.
 * insertOrUpdateAll writes only the descriptive server fields. update later writes the map file
 * and the levels, items and tasks lists, which toBlob turns into bytes with Java serialization.
 * selectByIdAndLang reads both back and restores the lists with fromBlob. selectUpdateInfo returns
 * each game's stored updated_at, parsed by Game.parseDate.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table games (one row per id and lang). The parsed pack's levels, items and tasks are kept as
 * serialized lists in the BLOB columns levels, items and tasks.
 */
public class GameDAO {
    private static final String TAG = "GameDAO";
    private static final String WHERE_ID_LANG = "id = ? AND lang = ?";
    private static GameDAO instance;
    private final Context context;

    private GameDAO(Context context) {
        this.context = context;
    }

    public static synchronized GameDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Holds one instance per process and rebuilds it only when the application context object
        // changes; synchronized, so concurrent first calls cannot create two.
        if (instance == null || instance.context != app) instance = new GameDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    private static String[] idLang(int id, String lang) {
        return new String[]{String.valueOf(id), lang};
    }

    /** The game with its pack restored, or null if there is no such row. */
    public Game selectByIdAndLang(int id, String lang) {
        // A null column list selects every column, so the lookups below go by name;
        // getColumnIndexOrThrow throws IllegalArgumentException if the schema lacks one of them.
        Cursor c = db().query("games", null, WHERE_ID_LANG, idLang(id, lang), null, null, null);
        try {
            if (!c.moveToFirst()) return null;
            Game game = new Game(id, lang, c.getString(c.getColumnIndexOrThrow("name")),
                    c.getString(c.getColumnIndexOrThrow("short_description")),
                    c.getString(c.getColumnIndexOrThrow("long_description")),
                    c.getString(c.getColumnIndexOrThrow("updated_at")));
            // has_update is stored as 1 or 0, as written by insertOrUpdateAll.
            game.setHasUpdate(c.getInt(c.getColumnIndexOrThrow("has_update")) == 1);
            game.setMapFile(c.getString(c.getColumnIndexOrThrow("map_file")));
            // A game never passed to update has NULL blobs here, and fromBlob turns those into
            // empty lists.
            game.setLevels(fromBlob(c.getBlob(c.getColumnIndexOrThrow("levels"))));
            game.setItems(fromBlob(c.getBlob(c.getColumnIndexOrThrow("items"))));
            game.setTasks(fromBlob(c.getBlob(c.getColumnIndexOrThrow("tasks"))));
            return game;
        } finally {
            c.close();
        }
    }

    public List<Integer> selectAllIds(String lang) {
        List<Integer> ids = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT id FROM games WHERE lang = ? ORDER BY id", new String[]{lang});
        try {
            while (c.moveToNext()) ids.add(c.getInt(0));
        } finally {
            c.close();
        }
        return ids;
    }

    /** Game id -> its stored updated_at. */
    public Map<Integer, Date> selectUpdateInfo(String lang) {
        Map<Integer, Date> info = new HashMap<>();
        // Column 0 is id and column 1 is updated_at, in the order of the SELECT.
        Cursor c = db().rawQuery("SELECT id, updated_at FROM games WHERE lang = ?", new String[]{lang});
        try {
            while (c.moveToNext()) info.put(c.getInt(0), Game.parseDate(c.getString(1)));
        } finally {
            c.close();
        }
        return info;
    }

    /** Writes the server fields; an existing row keeps its pack columns. */
    public void insertOrUpdateAll(List<Game> games) {
        SQLiteDatabase db = db();
        // All games go into one transaction: if anything throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every row back.
        db.beginTransaction();
        try {
            for (Game game : games) {
                ContentValues cv = new ContentValues();
                cv.put("name", game.getName());
                cv.put("short_description", game.getShortDescription());
                cv.put("long_description", game.getLongDescription());
                cv.put("updated_at", game.getUpdatedAt());
                cv.put("has_update", game.hasUpdate() ? 1 : 0);
                // Update first and insert only when no row matched. The pack columns are absent
                // from cv, so an existing row keeps its map file and blobs, while a new row starts
                // without them.
                if (db.update("games", cv, WHERE_ID_LANG, idLang(game.getId(), game.getLanguage())) == 0) {
                    // id and lang are added only for the insert, because the update already
                    // matches them through WHERE_ID_LANG.
                    cv.put("id", game.getId());
                    cv.put("lang", game.getLanguage());
                    db.insert("games", null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the parsed pack: map file, levels, items and tasks. */
    public void update(Game game) {
        ContentValues cv = new ContentValues();
        cv.put("map_file", game.getMapFile());
        cv.put("levels", toBlob(game.getLevels()));
        cv.put("items", toBlob(game.getItems()));
        cv.put("tasks", toBlob(game.getTasks()));
        // The update's return value is ignored, so a game whose row was never created by
        // insertOrUpdateAll gets no pack stored.
        db().update("games", cv, WHERE_ID_LANG, idLang(game.getId(), game.getLanguage()));
    }

    /** Deletes the games with these ids in every language. */
    public void deleteAll(List<Integer> ids) {
        Tables.deleteIds(db(), "games", ids);
    }

    private static byte[] toBlob(List<?> list) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Copying into an ArrayList makes the list itself Serializable whatever list type was
            // passed. Every element must also be Serializable, or writeObject throws and toBlob
            // fails with IllegalStateException.
            out.writeObject(new ArrayList<>(list));
        } catch (IOException e) {
            throw new IllegalStateException("Game pack not serializable", e);
        }
        return bytes.toByteArray();
    }

    /** The stored list; empty when the pack was never stored or cannot be read back. */
    @SuppressWarnings("unchecked")
    private static <T> List<T> fromBlob(byte[] data) {
        if (data == null) return new ArrayList<>();
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (List<T>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // A read failure is logged and yields an empty list instead of an exception, so
            // selectByIdAndLang still returns the game.
            Log.e(TAG, "Stored game pack unreadable", e);
            return new ArrayList<>();
        }
    }
}
