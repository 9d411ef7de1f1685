/*
 * Robolectric tests of ordering the animal list by distance, of the dialogs shown when GPS is off
 * or no fix comes, of LocationHelper.isBetterLocation, and of the GPS hunt that notifies near a
 * listed sight and stamps it. Fixes are fed in three ways: through
 * ShadowLocationManager.simulateLocation, by setting MyLocation.myLocation and
 * CPList.locationReady directly, or as a broadcast to LocationUpdatesBroadcastReceiver. Those two
 * fields are static, so reset clears them after each test to keep a fix from reaching the next
 * one. Dialogs are read from ShadowDialog's latest dialog, and the main looper is idled after a
 * fix so that posted work runs.
 */
package hu.jalmetra.EContentViewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;
import android.widget.TextView;

import com.google.android.gms.location.LocationResult;
import com.tinymission.rss.SpinnerDialog;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Pages.CPList;
import hu.jalmetra.EContentViewer.Receiver.LocationUpdatesBroadcastReceiver;
import hu.jalmetra.EContentViewer.Util.LocationHelper;
import hu.jalmetra.EContentViewer.Util.MyLocation;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;

/** Job 15 (MyLocation: list by distance, GPS off, timeout, LocationHelper) and job 17 (GPS hunt). */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * The Robolectric application, used for system services, strings and the database.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        MyLocation.myLocation = null;
        CPList.locationReady = false;
    }

    /**
     * Enables or disables the GPS provider on the shadow manager and returns the shadow, so the
     * test can later simulate fixes on it.
     */
    private ShadowLocationManager gps(boolean on) {
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return lm;
    }

    /**
     * A GPS fix with the given position, time in milliseconds and accuracy in metres.
     */
    private static Location loc(double lat, double lng, long time, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        l.setAccuracy(accuracy);
        return l;
    }

    /** The animal list (3) ordering by distance, as its button calls it. */
    private ContentViewActivity orderList() {
        // Opens content 3 and calls orderByDistance, as the list's button does.
        ContentViewActivity activity = TestApp.open(new Intent().putExtra("ContentID", 3)).get();
        activity.new MyPlugin().orderByDistance();
        return activity;
    }

    /**
     * Returns null when there is no dialog, when it is hidden, or when it has no question view, so
     * pollers can wait for a given text.
     */
    private static String question() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.question_text) != null
                ? ((TextView) d.findViewById(R.id.question_text)).getText().toString() : null;
    }

    /** A fix near the penguins: spinner gone, children nearest first with their distances. */
    private void fixAndCheck(ShadowLocationManager lm, ContentViewActivity activity) {
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The spinner must be showing while the app waits for a fix.
        assertTrue(spinner instanceof SpinnerDialog && spinner.isShowing());
        // The fix carries the current time and 10 m accuracy. Idling the main looper delivers it.
        lm.simulateLocation(loc(46.2395, 20.1300, System.currentTimeMillis(), 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spinner.isShowing());
        String html = TestApp.html(activity), d = "</h1><span class=\"distance\">";
        // (?s) lets .* cross line breaks. The pattern checks order and distance text together: 55
        // m in whole metres, then 2.0 and 2.3 km with one decimal.
        assertTrue(html, html.matches("(?s).*Pingvin" + d + "55 m<.*Zsiráf" + d + "2.0 km<.*Oroszlán" + d + "2.3 km<.*"));
    }

    /** The button is only on the list that orders by distance, and its tap orders only that page. */
    @Test
    public void fixOrdersListByDistance() {
        // group_concat over distinct ids gives exactly "3", so no other content holds the nearest
        // button.
        assertEquals("3", DatabaseUtils.stringForQuery(DatabaseHandler.getInstance(app).open().getDb(),
                "SELECT group_concat(DISTINCT id) FROM contents WHERE content_start LIKE '%legkozelebb-gomb%'", null));
        ShadowLocationManager lm = gps(true);
        fixAndCheck(lm, orderList());
        // Reopening content 3 shows its children without distances, so the ordering applied to the
        // one page only.
        String next = TestApp.html(TestApp.open(new Intent().putExtra("ContentID", 3)).get());
        assertTrue(next.contains("Oroszlán") && !next.contains("class=\"distance\""));
    }

    /** Two children at one spot are both listed, in their own order. */
    @Test
    public void childrenAtOneSpotAreBothListed() {
        // Moves content 32 to 46.2400, which is also 55 m from the fix, so Zsiráf and Pingvin tie.
        // Both stay, Zsiráf first.
        DatabaseHandler.getInstance(app).open().getDb().execSQL("UPDATE gps_coordinates SET gps_lat = 46.2400, gps_lng = 20.1300 WHERE content_id = 32");
        // Sets the fix and the ready flag directly, so the page orders by distance when it opens.
        MyLocation.myLocation = loc(46.2395, 20.1300, System.currentTimeMillis(), 10);
        CPList.locationReady = true;
        String html = TestApp.html(TestApp.open(new Intent().putExtra("ContentID", 3)).get()), d = "</h1><span class=\"distance\">";
        assertTrue(html, html.matches("(?s).*Zsiráf" + d + "55 m<.*Pingvin" + d + "55 m<.*Oroszlán" + d + "2.3 km<.*"));
    }

    @Test
    public void gpsOffAsksToOpenSettings() {
        // With GPS off, ordering asks to open the settings. The positive button closes the dialog
        // and starts the location source settings.
        gps(false);
        ContentViewActivity activity = orderList();
        assertEquals(app.getString(R.string.msg_location_settings_question), question());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertNull(question());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Waits the real 30 s (MyLocation's java.util.Timer ignores Robolectric's clock); "yes" retries. */
    @Test
    public void noFixIn30sOffersRetry() throws Exception {
        ShadowLocationManager lm = gps(true);
        ContentViewActivity activity = orderList();
        // question() stays null until the not-found dialog shows, so runUntil polls for it. The
        // positive button then retries, and a fix completes as in the first test.
        TestApp.runUntil(() -> app.getString(R.string.msg_location_notfound).equals(question()));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        fixAndCheck(lm, activity);
    }

    @Test
    public void isBetterLocationRules() {
        // best is 20 m accurate and now-stamped. In the cases below: more than two minutes newer
        // wins even at 500 m, and more than two minutes older loses even at 5 m. Within that
        // window, 5 m wins, a newer 100 m wins, a newer 300 m loses and an older 30 m loses.
        LocationHelper h = new LocationHelper(null);
        long now = System.currentTimeMillis(), min = 60000;
        Location best = loc(46, 20, now, 20);
        // Any location beats null.
        assertTrue(h.isBetterLocation(best, null));
        assertTrue("newer by > 2 min", h.isBetterLocation(loc(46, 20, now + 3 * min, 500), best));
        assertFalse("older by > 2 min", h.isBetterLocation(loc(46, 20, now - 3 * min, 5), best));
        assertTrue("more accurate", h.isBetterLocation(loc(46, 20, now - min, 5), best));
        assertTrue("newer, a bit less accurate", h.isBetterLocation(loc(46, 20, now + min, 100), best));
        assertFalse("much less accurate", h.isBetterLocation(loc(46, 20, now + min, 300), best));
        assertFalse("older, less accurate", h.isBetterLocation(loc(46, 20, now - min, 30), best));
    }

    /** A fix within the stamp radius of a listed sight notifies; opening the notification stamps it. */
    @Test
    public void gpsHuntNotifiesAndStamps() throws Exception {
        TestApp.startServer();
        TestApp.sync();
        // A list named gps with the single pair (0, 1) is saved. After the stamp the test expects
        // it empty.
        ItemList list = new ItemList("gps");
        list.getItems().add(new Pair<>(0, 1));
        Prefs.saveLists(app, Arrays.asList(list));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();

        sendFix(loc(46.2340, 20.1180, now, 10)); // ~111 m from sight 1 (radius 50)
        // Outside the radius nothing is posted; inside it exactly one notification appears, id 1,
        // titled with the sight's name.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        sendFix(loc(46.2333, 20.1180, now, 10)); // ~33 m
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Zsiráfház", n.extras.getString(Notification.EXTRA_TITLE));

        // The saved intent is what the notification would open. Opening it with the stamp action
        // records one gps_stamp for sight 1 in race 1, empties the list and cancels the
        // notification.
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ContentViewActivity.ACTION_STAMP_SIGHT, opened.getAction());
        TestApp.open(opened);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DatabaseUtils.longForQuery(DatabaseHandler.getInstance(app).open().getDb(),
                "SELECT count(*) FROM stamp_entries WHERE object_type = 'sight' AND object_id = 1 AND type = 'gps_stamp' AND race_id = 1", null));
        assertTrue(Prefs.getLists(app).get(0).getItems().isEmpty());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    /** As Play services delivers a batch to the manifest's receiver. */
    private void sendFix(Location location) {
        // The package makes the implicit broadcast reach the receiver declared in the manifest.
        // The result wraps the single fix, and idling lets the receiver run.
        Intent intent = new Intent(LocationUpdatesBroadcastReceiver.ACTION_PROCESS_UPDATES).setPackage(app.getPackageName());
        intent.putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(Arrays.asList(location)));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
