/*
 * Tests the settings screen and push notifications. Settings is reached through the content view's
 * first menu item, and the test checks that the view's Hungarian language is preset. Changing the
 * spinner changes the app language, and the two check boxes toggle their stored flags. The
 * notification box calls the local server's push/register and push/unregister, and the helper
 * reads /push/subscriptions back to see the result. The last test posts a notification of each
 * type and checks which activity, page and id extra its PendingIntent opens.
 */
package hu.jalmetra.EContentViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Activity.SettingsActivity;
import hu.jalmetra.EContentViewer.Activity.SplashActivity;
import hu.jalmetra.EContentViewer.Adapters.KeyValueAdapter;
import hu.jalmetra.EContentViewer.Receiver.Notifications;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Settings from the content view's menu, with the content view's language preset. */
    private SettingsActivity openSettings() {
        Activity content = TestApp.open(new Intent()).get();
        RoboMenu menu = new RoboMenu(content);
        content.onCreateOptionsMenu(menu);
        content.onOptionsItemSelected(menu.getItem(0));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("hu", intent.getStringExtra("hu.jalmetra.econtentviewer.LANG"));
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static String subscriptions() throws Exception {
        try (InputStream in = new URL("http://localhost:" + TestApp.PORT + "/push/subscriptions").openStream()) {
            // The \A delimiter makes the Scanner return the whole response, the server's JSON list
            // of subscriptions, as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private void waitToast(final int msg) throws Exception {
        // Polls while idling the main looper, because the registration finishes in the background
        // and reports through a toast.
        TestApp.runUntil(() -> app.getString(msg).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void languageAndBoxes() throws Exception {
        SettingsActivity settings = openSettings();
        Spinner spinner = settings.findViewById(R.id.spinner_lang);
        KeyValueAdapter langs = (KeyValueAdapter) spinner.getAdapter();
        assertEquals(2, langs.getCount());
        assertEquals("English", langs.getItem(0));
        assertEquals("Magyar", langs.getItem(1));
        // Index 1 (Magyar) is selected because the intent preset "hu".
        assertEquals(1, spinner.getSelectedItemPosition());

        spinner.setSelection(0);
        // Idling the looper lets the spinner's selection callback run before the language is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("en", ApplicationContext.getContentLang());
        // The content view opened after the change renders in English.
        assertTrue(TestApp.html(TestApp.open(new Intent()).get()).contains("Szeged Zoo"));

        assertTrue(Prefs.getAutoUpdate(app));
        settings.findViewById(R.id.cbAutomatedContentUpdate).performClick();
        assertFalse(Prefs.getAutoUpdate(app));
        assertTrue(ApplicationContext.isUseMobileData());
        settings.findViewById(R.id.cbYesForMobileData).performClick();
        assertFalse(ApplicationContext.isUseMobileData());
    }

    @Test
    public void notificationsOnOffAndOffline() throws Exception {
        TestApp.startServer();
        SettingsActivity settings = openSettings();
        MyCheckBox box = settings.findViewById(R.id.cbNotifications);
        TextView label = settings.findViewById(R.id.tvNotifications);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the click must be refused with a toast and leave the box
        // unchecked; the saved network is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        box.performClick();
        assertEquals(app.getString(R.string.msg_internet_need), ShadowToast.getTextOfLatestToast());
        assertFalse(box.isChecked());
        shadowOf(cm).setActiveNetworkInfo(online);

        box.performClick();
        waitToast(R.string.notifications_reg_success);
        assertEquals(app.getString(R.string.notifications_if_reg), label.getText().toString());
        // The device token the app stored in the "conn" preferences is the one the server must now
        // list.
        String device = app.getSharedPreferences("conn", 0).getString("device_token", null);
        assertTrue(subscriptions().contains(device));
        assertTrue(Prefs.isPushSubscribed(app));

        // The second click unregisters. The server removes the subscription equal to the sent
        // channel, lang and device, so the token no longer appears.
        box.performClick();
        waitToast(R.string.notifications_unreg_success);
        assertEquals(app.getString(R.string.notifications_if_not_reg), label.getText().toString());
        assertFalse(subscriptions().contains(device));
        assertFalse(Prefs.isPushSubscribed(app));
    }

    /** Posts the push notification and returns the intent that it opens. */
    private Intent posted(int contentId, int type) {
        Notifications.getNotification(app, "Hello", contentId, type);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntents()[0];
    }

    /**
     * getIntExtra defaults to 0, so a missing extra fails the check unless 0 is expected.
     */
    private static void assertOpens(Intent intent, int page, String key, int id) {
        assertEquals(ContentViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page, intent.getIntExtra("ContentID", 0));
        assertEquals(id, intent.getIntExtra(key, 0));
    }

    @Test
    public void pushNotifications() throws Exception {
        TestApp.startServer();
        // Fills the local data that the event page relies on, as shown by the event title check.
        TestApp.sync();
        Intent event = posted(1, Notifications.TYPE_EVENT);
        assertOpens(event, ApplicationContext.getEventPage(), "EventID", 101);
        assertTrue(TestApp.html(TestApp.open(event).get()).contains("Éjszakai állatkert"));

        assertOpens(posted(7, Notifications.TYPE_TOUR), ApplicationContext.getTourPage(), "TourId", 7);
        assertOpens(posted(8, Notifications.TYPE_OFFER), ApplicationContext.getOfferPage(), "OfferId", 8);
        assertOpens(posted(9, Notifications.TYPE_SIGHT), ApplicationContext.getSightPage(), "SightID", 9);

        // Cleared so the following check sees only what the content notification itself starts.
        shadowOf(app).clearNextStartedActivities();
        assertOpens(posted(2, Notifications.TYPE_CONTENT), 2, "ContentID", 2);
        // For content type the app also starts the activity right away, with the same page and
        // ContentID.
        assertOpens(shadowOf(app).getNextStartedActivity(), 2, "ContentID", 2);

        // Content id 0 has no page to open, so the notification leads to the splash instead.
        assertEquals(SplashActivity.class.getName(), posted(0, Notifications.TYPE_CONTENT).getComponent().getClassName());
    }
}
