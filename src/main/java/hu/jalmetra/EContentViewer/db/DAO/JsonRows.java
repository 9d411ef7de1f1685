package hu.jalmetra.EContentViewer.db.DAO;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Turns query rows into beans through their JSON constructors (column names are the JSON fields). */
final class JsonRows {

    interface Maker<T> {
        T make(JSONObject row) throws JSONException;
    }

    private JsonRows() {
    }

    /** All rows of the cursor (which is closed) made into beans. */
    static <T> ArrayList<T> list(Cursor c, Maker<T> maker) {
        ArrayList<T> list = new ArrayList<T>();
        try {
            while (c.moveToNext()) {
                list.add(maker.make(row(c)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Bad row", e);
        } finally {
            c.close();
        }
        return list;
    }

    /** The first row's bean, or null when there is none. */
    static <T> T first(Cursor c, Maker<T> maker) {
        List<T> list = list(c, maker);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The first column of every row as an int. */
    static List<Integer> ints(Cursor c) {
        List<Integer> ids = new ArrayList<Integer>();
        try {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private static JSONObject row(Cursor c) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < c.getColumnCount(); i++) {
            switch (c.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    o.put(c.getColumnName(i), c.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    o.put(c.getColumnName(i), c.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    o.put(c.getColumnName(i), c.getString(i));
                    break;
                default:
                    break;
            }
        }
        return o;
    }
}
