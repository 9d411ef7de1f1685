/*
 * Runs the full data sync against the local server and checks the database rows and downloaded
 * files of each section. The helpers read the database through DatabaseHandler and turn results
 * into short strings, so one assertEquals covers several tables. The first test syncs from the
 * splash, then edits rows locally and syncs again with nothing new on the server, and expects the
 * edits to survive. The second test changes the server's JSON files: deletions, a renamed sight
 * and game, and a game removed. It restores the files in a finally block, because the server's
 * data copy is shared by every test in the run.
 */
package hu.jalmetra.EContentViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Activity.SplashActivity;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.db.DAO.SightGadgetDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** Job 13: the data sync of every section, its progress, and its rules on later runs. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private final Context ctx = ApplicationContext.getAppContext();

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(ctx).open().getDb();
    }

    /**
     * Row counts separated by single spaces, in the order the tables are given.
     */
    private String counts(String... tables) {
        StringBuilder b = new StringBuilder();
        for (String t : tables)
            b.append(b.length() == 0 ? "" : " ").append(DatabaseUtils.queryNumEntries(db(), t));
        return b.toString();
    }

    private String name(String table, int id) {
        // Only the Hungarian row is read; the table and id come from the test itself and are
        // concatenated into the SQL.
        return DatabaseUtils.stringForQuery(db(), "SELECT name FROM " + table + " WHERE id = " + id + " AND lang = 'hu'", null);
    }

    private String ids(String table) {
        // tour_stops has no own id column of interest, so its tour_id is listed instead.
        String col = table.equals("tour_stops") ? "tour_id" : "id";
        String ids = DatabaseUtils.stringForQuery(db(), "SELECT group_concat(" + col + ") FROM (SELECT DISTINCT "
                + col + " FROM " + table + " ORDER BY 1)", null);
        // group_concat gives null for an empty table, which is shown here as "".
        return ids == null ? "" : ids;
    }

    private static boolean file(String dir, String name) {
        return new File(dir, name).exists();
    }

    @Test
    public void startSyncFillsEverySectionAndRerunKeepsLocalRows() throws Exception {
        Path data = TestApp.startServer().toPath();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestApp.runUntil(splash::isFinishing);
        TextView message = splash.findViewById(R.id.splash_message);
        // Read only after the splash finishes, so this is its last progress message.
        String progress = message.getText().toString();

        // The row counts follow the table order of the counts call.
        assertEquals("10 14 10 2 6 4 2 2 6 4 4 4 12 2", counts("events", "event_instances", "event_params",
                "event_images", "sights", "sight_categories", "regions", "tours", "tour_stops", "national_values",
                "offers", "games", "game_types", "organizers"));
        assertTrue(file(ApplicationContext.getEventImagesDir(), "11.png"));
        assertEquals("50", SightGadgetDAO.getInstance(ctx).selectBySightAndKey(1, "stamp"));
        assertTrue(file(ApplicationContext.getSightsDir(), "3.jpg"));
        assertEquals(2, DatabaseUtils.longForQuery(db(), "SELECT count(*) FROM tours WHERE downloaded = 1", null));
        assertTrue(file(ApplicationContext.getOfferImagesDir(), "2.png"));
        assertEquals(4, DatabaseUtils.longForQuery(db(), "SELECT count(*) FROM games WHERE levels IS NOT NULL", null));
        assertTrue(file(ApplicationContext.getAudioDir() + "/hu", "1.mp3"));

        // nothing changed on the server: the rerun fetches nothing, rows changed here stay changed
        String[] tables = {"sights", "tours", "national_values", "offers", "games", "organizers"};
        for (String t : tables)
            db().execSQL("UPDATE " + t + " SET name = 'local'");
        db().execSQL("UPDATE events SET title = 'local'");
        // game 1 is left in Hungarian alone, on the server and here: the English check keeps it
        String games = new String(Files.readAllBytes(data.resolve("games.json")), "UTF-8");
        // With (?m) the pattern removes the whole line holding the English record of game 1, so
        // the data file is expected to keep one record per line.
        write(data, "games.json", games.replaceAll("(?m)^.*\"id\": 1, \"lang\": \"en\".*\\n", ""));
        db().execSQL("DELETE FROM games WHERE id = 1 AND lang = 'en'");
        try {
            TestApp.sync();
        } finally {
            // Restored even if the sync fails, so later tests get the original games data.
            write(data, "games.json", games);
        }
        for (String t : tables)
            assertEquals(t, "local", name(t, 1));
        assertEquals(0, DatabaseUtils.longForQuery(db(), "SELECT count(*) FROM events WHERE title <> 'local'", null));
        // the splash's last progress message, after the first run and after the rerun (no-update branches)
        assertEquals("Adatok feldolgozása: 16/16 | Adatok feldolgozása: 16/16", progress + " | " + message.getText());
    }

    @Test
    public void laterRunBringsServerChangesDeletionsAndGameUpdates() throws Exception {
        Path data = TestApp.startServer().toPath();
        TestApp.sync();
        ItemList list = new ItemList("hunt");
        // Of the two saved list entries, only the one pointing at id 1 should survive the deletion
        // of id 2.
        list.getItems().add(new Pair<>(0, 1));
        list.getItems().add(new Pair<>(0, 2));
        Prefs.saveLists(ctx, Collections.singletonList(list));
        // "since" has minute precision: the last run goes a minute back, the server's changes are now
        Prefs.saveLastTAUpdate(ctx, System.currentTimeMillis() - 60000);
        // The server compares updated_at and deleted_at with since as strings. This works because
        // yyyy-MM-dd HH:mm:ss sorts chronologically, so now is later than a since that lies a
        // minute back.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        Map<String, String> saved = new LinkedHashMap<>();
        for (String f : new String[]{"deleted.json", "sights.json", "games.json"})
            saved.put(f, new String(Files.readAllBytes(data.resolve(f)), "UTF-8"));
        try {
            String d = "[{\"id\": 2, \"deleted_at\": \"" + now + "\"}]";
            // Deletes id 2 of sights, offers and national values, and tour 1 with its stops.
            write(data, "deleted.json", "{\"sights\": " + d + ", \"offers\": " + d + ", \"national_values\": " + d
                    + ", \"tours\": [{\"id\": 1, \"deleted_at\": \"" + now + "\"}]}");
            // The new updated_at makes the renamed sight newer than since, so the server sends it
            // again.
            write(data, "sights.json", saved.get("sights.json").replace("Zsiráfház", "Új zsiráfház")
                    .replaceFirst("2026-01-10 10:00:00", now));
            // Both language lines of game 1 are dropped, and game 2 is renamed with a fresh
            // updated_at.
            write(data, "games.json", saved.get("games.json").replaceAll("(?m)^.*\"id\": 1,.*\\n", "")
                    .replace("Szójátékok", "Új szójátékok").replaceFirst("2026-01-12 09:30:00", now));
            TestApp.sync();
        } finally {
            for (Map.Entry<String, String> e : saved.entrySet())
                write(data, e.getKey(), e.getValue());
        }

        assertEquals("Új zsiráfház", name("sights", 1));
        // Expected: sights 1 and 3, offer 1, value 1, no tours and no stops (the two empty strings
        // join), and only game 2. Game 1 goes although deleted.json does not list it.
        assertEquals("1,3 | 1 | 1 |  | 2", ids("sights") + " | " + ids("offers") + " | " + ids("national_values")
                + " | " + ids("tours") + ids("tour_stops") + " | " + ids("games"));
        // Deleting sight 2 also removes its downloaded image.
        assertFalse(file(ApplicationContext.getSightsDir(), "2.jpg"));
        assertEquals(Collections.singletonList(new Pair<>(0, 1)), Prefs.getLists(ctx).get(0).getItems());
        assertEquals("Új szójátékok", name("games", 2));
    }

    private static void write(Path data, String file, String text) throws Exception {
        Files.write(data.resolve(file), text.getBytes("UTF-8"));
    }
}
