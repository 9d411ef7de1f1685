/*
 * Stores and reads sights, keeping the sights table and the sight_gadgets name/value pairs per
 * sight id in step. insertOrUpdateAll and deleteAll change both tables inside one transaction, so
 * a failure part-way rolls back both. Reads go through the private select, which fills only the
 * id, name, latitude and longitude of each bean and orders the results by id.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Table sights (one row per id and lang) and the gadgets of each sight in sight_gadgets. */
public class SightDAO {
    private static SightDAO instance;
    private final Context context;

    private SightDAO(Context context) {
        this.context = context;
    }

    public static synchronized SightDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new SightDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** Replaces the given sights (by id and lang) and the gadgets of their ids. */
    public void insertOrUpdateAll(List<Sight> sights) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Old gadgets are deleted in a separate first pass, once per distinct id. Deleting
            // inside the insert loop would lose data: if sight 5 comes in hu and then en, the en
            // row would delete the gadgets just written for hu. Set.add returns false for a
            // repeated id, so the delete runs only the first time an id is seen.
            Set<Integer> ids = new HashSet<Integer>();
            for (Sight s : sights) {
                if (ids.add(s.getId())) {
                    db.delete("sight_gadgets", "sight_id = ?", new String[]{String.valueOf(s.getId())});
                }
            }
            for (Sight s : sights) {
                ContentValues cv = new ContentValues();
                cv.put("id", s.getId());
                cv.put("lang", s.getLang());
                cv.put("name", s.getName());
                cv.put("latitude", s.getLatitude());
                cv.put("longitude", s.getLongitude());
                cv.put("category_id", s.getCategoryId());
                cv.put("city_id", s.getCityId());
                cv.put("region_id", s.getRegionId());
                cv.put("thumbnail", s.getThumbnail());
                // This replaces the row with the same key, while sights absent from the list keep
                // their rows.
                db.insertWithOnConflict("sights", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                for (Map.Entry<String, String> g : s.getGadgets().entrySet()) {
                    ContentValues gv = new ContentValues();
                    gv.put("sight_id", s.getId());
                    gv.put("name", g.getKey());
                    gv.put("value", g.getValue());
                    // Gadgets carry no language, so the maps of all language rows of one id land
                    // under the same sight id. A later entry that clashes with the table's key
                    // replaces the earlier one.
                    db.insertWithOnConflict("sight_gadgets", null, gv, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll(List<Integer> ids) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (Integer id : ids) {
                String[] args = {String.valueOf(id)};
                // Both tables are cleared for each id in all languages, and an empty list just
                // commits an empty transaction.
                db.delete("sights", "id = ?", args);
                db.delete("sight_gadgets", "sight_id = ?", args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Sight> selectByIds(List<Integer> ids, String lang) {
        List<Sight> sights = new ArrayList<Sight>();
        if (ids.isEmpty()) {
            return sights;
        }
        // Builds one placeholder per id and puts lang first in args. For ids [3, 7] and lang "en"
        // the where clause is "lang = ? AND id IN (?, ?)" with args ["en", "3", "7"], and the
        // results come back ordered by id, not in the order of ids.
        StringBuilder in = new StringBuilder();
        String[] args = new String[ids.size() + 1];
        args[0] = lang;
        for (int i = 0; i < ids.size(); i++) {
            in.append(i == 0 ? "?" : ", ?");
            args[i + 1] = String.valueOf(ids.get(i));
        }
        return select("lang = ? AND id IN (" + in + ")", args);
    }

    /** Sights whose stored thumbnail is still a .png (before the move to .jpg thumbnails). */
    public List<Sight> get_change_thumbnail_list() {
        // SQLite's LIKE ignores ASCII case by default, so ".PNG" also matches. With no lang
        // filter, a sight appears once per language row.
        return select("thumbnail LIKE ?", new String[]{"%.png"});
    }

    private List<Sight> select(String where, String[] args) {
        List<Sight> sights = new ArrayList<Sight>();
        Cursor c = db().query("sights", new String[]{"id", "name", "latitude", "longitude"}, where, args,
                null, null, "id");
        try {
            while (c.moveToNext()) {
                Sight s = new Sight();
                s.setId(c.getInt(0));
                s.setName(c.getString(1));
                s.setLatitude(c.getDouble(2));
                s.setLongitude(c.getDouble(3));
                sights.add(s);
            }
        } finally {
            c.close();
        }
        return sights;
    }
}
