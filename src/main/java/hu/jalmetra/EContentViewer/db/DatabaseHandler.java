/*
 * Opens the app's single SQLite database and builds it from SQL scripts in the assets. On first
 * creation, onCreate runs the schema, then the seed data, then the eight section scripts in a
 * fixed order, and each createXTablesIfNeeded method can rerun one section script on the open
 * database. runScript reads an asset, splits it into statements by hand and executes them one at a
 * time, because execSQL runs one statement per call. The DAOs reach the database through
 * getInstance(context).open().getDb().
 */
package hu.jalmetra.EContentViewer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hu.jalmetra.EContentViewer.Util.Toolkit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's SQLite database. Its schema, seed and section tables come from SQL scripts in assets/db.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "econtentviewer.db";
    /**
     * With the version fixed at 1 and an empty onUpgrade, no upgrade step ever runs on an existing
     * file. Schema changes in the scripts reach only newly created databases or the
     * createXTablesIfNeeded reruns.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHandler instance;
    private final Context context;

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHandler getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app)
            instance = new DatabaseHandler(app);
        return instance;
    }

    public DatabaseHandler open() {
        // The first call creates the file and runs onCreate, and later calls return the cached
        // connection.
        getWritableDatabase();
        return this;
    }

    public SQLiteDatabase getDb() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        runScript(db, "db/schema.sql");
        runScript(db, "db/seed.sql");
        // The section scripts run after schema and seed, in this order. A missing asset throws
        // from runScript and fails the creation.
        for (String script : new String[]{"events", "sights", "tours", "national_values", "offers", "games", "organizers", "stamps"})
            runScript(db, "db/" + script + ".sql");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createEventsTablesIfNeeded() {
        // Reruns the whole script on the existing database, so whether this is harmless depends on
        // the script's statements.
        runScript(getDb(), "db/events.sql");
    }

    public void createSightsTablesIfNeeded() {
        runScript(getDb(), "db/sights.sql");
    }

    public void createTourTablesIfNeeded() {
        runScript(getDb(), "db/tours.sql");
    }

    public void createNationalValueTablesIfNeeded() {
        runScript(getDb(), "db/national_values.sql");
    }

    public void createOfferTablesIfNeeded() {
        runScript(getDb(), "db/offers.sql");
    }

    public void createGameTablesIfNeeded() {
        runScript(getDb(), "db/games.sql");
    }

    public void createOrganizerTablesIfNeeded() {
        runScript(getDb(), "db/organizers.sql");
    }

    public void createStampTablesIfNeeded() {
        runScript(getDb(), "db/stamps.sql");
    }

    /** Copies the database file into the given directory (debug builds). */
    public void copyDb(String dir) throws IOException {
        new File(dir).mkdirs();
        // Reads the live file at getDatabasePath and writes a file of the same name into dir,
        // replacing any earlier copy.
        InputStream in = new FileInputStream(context.getDatabasePath(DATABASE_NAME));
        OutputStream out = new FileOutputStream(new File(dir, DATABASE_NAME));
        try {
            Toolkit.copy(in, out);
        } finally {
            in.close();
            out.close();
        }
    }

    /** Runs the statements of an asset script: split at semicolons outside quotes, "--" comments skipped. */
    private void runScript(SQLiteDatabase db, String asset) {
        String sql;
        try {
            sql = Toolkit.toString(context.getAssets().open(asset));
        } catch (IOException e) {
            throw new RuntimeException("Missing database script " + asset, e);
        }
        StringBuilder statement = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            // A "--" outside quotes skips to the next newline. i then lands on the newline and the
            // loop's i++ steps past it, so nothing of the comment is appended. If there is no
            // newline, the rest of the script is dropped.
            if (!quoted && c == '-' && sql.startsWith("--", i)) {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? sql.length() : end;
                continue;
            }
            // Each single quote flips the state, so a doubled-quote escape flips twice and ends
            // correct, and a semicolon inside 'a;b' is kept as text.
            if (c == '\'')
                quoted = !quoted;
            if (c == ';' && !quoted) {
                // Blank statements, such as the gap in ";;", are skipped, and the semicolon itself
                // is never appended.
                if (statement.toString().trim().length() > 0)
                    db.execSQL(statement.toString());
                statement.setLength(0);
            } else {
                statement.append(c);
            }
        }
    }
}
