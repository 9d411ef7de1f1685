package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/** Writes a list of beans, or deletes a list of ids, in one transaction. */
final class Tables {

    /**
     * Maps one item to the column values of its row.
     */
    interface Values<T> {
        ContentValues of(T item);
    }

    private Tables() {
    }

    /** One row per item, replacing a row with the same key. */
    static <T> void replaceAll(SQLiteDatabase db, String table, List<T> items, Values<T> values) {
        // All rows commit together or none do. REPLACE deletes the conflicting row first, so
        // columns the mapper leaves out take their defaults.
        db.beginTransaction();
        try {
            for (T item : items) {
                db.insertWithOnConflict(table, null, values.of(item), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes the rows with these ids, in every language. */
    static void deleteIds(SQLiteDatabase db, String table, List<Integer> ids) {
        // Ids with no rows are passed over without error. The whole batch commits or rolls back as
        // one.
        db.beginTransaction();
        try {
            for (Integer id : ids) {
                db.delete(table, "id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
