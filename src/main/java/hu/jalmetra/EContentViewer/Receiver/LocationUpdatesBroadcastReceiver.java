/*
 * Turns batched location results from Play services into alerts for nearby sights. onReceive
 * accepts only ACTION_PROCESS_UPDATES intents that carry a LocationResult and passes their
 * locations to handleLocations. handleLocations takes the sight ids from the first saved item
 * list, loads those sights and each one's "stamp" radius, and calls showNotification for every
 * location inside that radius. The notification opens the content view activity on the sight page
 * with a stamp action. Its id is the sight id, which GpsHuntBroadcastReceiver uses to cancel it;
 * both receivers also share the channel constants declared here.
 */
package hu.jalmetra.EContentViewer.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.location.LocationResult;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightGadgetDAO;

import java.util.ArrayList;
import java.util.List;

public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_PROCESS_UPDATES = "hu.jalmetra.EContentViewer.Receiver.action.PROCESS_UPDATES";
    public static final String NOTIFICATION_CHANNEL_ID = "LOCATION_UPDATES";
    public static final String NOTIFICATION_CHANNEL_NAME = "Kincskereső értesítések";

    private static final String TAG = "LocUpdatesBrdcastRcver";

    public LocationUpdatesBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.d(TAG, "received something");
            final String action = intent.getAction();
            Log.d(TAG, action);
            if (ACTION_PROCESS_UPDATES.equals(action)) {
                // extractResult returns null when the intent carries no location result, and such
                // broadcasts are ignored.
                LocationResult result = LocationResult.extractResult(intent);
                if (result != null) {
                    List<Location> locations = result.getLocations();
                    handleLocations(context, locations);
                }
            }
        }
    }

    protected void handleLocations(Context context, List<Location> locations) {
        Log.d(TAG, "received locations");
        List<ItemList> lists = Prefs.getLists(context);
        // Requires Prefs.getLists to return at least one list; only the list at index 0 is
        // scanned, as the GPS hunt list.
        ItemList gpsList = lists.get(0);
        List<Integer> sightIds = new ArrayList<>();
        for (Pair<Integer, Integer> pair : gpsList.getItems()) {
            // Only pairs whose type is 0 (sights) are collected, so a pair (0, 42) adds sight 42
            // and other types are skipped.
            if (pair.first == 0) {
                sightIds.add(pair.second);
            }

        }
        // Sights are loaded in the app language, which affects the name shown as the notification
        // title.
        List<Sight> sights = SightDAO.getInstance(context).selectByIds(sightIds, ApplicationContext.getAppLang());
        for (Sight sight : sights) {
            float stamp = 0;
            // The trigger radius comes from the sight's "stamp" gadget, read as a float in metres.
            // A sight with no such value, or one that does not parse, throws and is skipped, so it
            // can never trigger.
            try {
                stamp = Float.parseFloat(SightGadgetDAO.getInstance(context).selectBySightAndKey(sight.getId(), "stamp"));
            } catch (Exception e) {
                continue;
            }

            for (Location location : locations) {
                Log.d(TAG, Double.toString(location.getLatitude()));
                Log.d(TAG, Double.toString(location.getLongitude()));
                Location sightLocation = new Location("");
                sightLocation.setLatitude(sight.getLatitude());
                sightLocation.setLongitude(sight.getLongitude());
                // distanceTo returns metres. With a stamp of 50, a fix 30 m away triggers the
                // notification and one 60 m away does not. Every qualifying location in the batch
                // calls showNotification again, but the shared notification id means they replace
                // one another.
                float distance = location.distanceTo(sightLocation);
                if (distance <= stamp) {
                    Log.d(TAG, "showing the notification");
                    showNotification(context, sight);
                }
            }
        }
    }

    protected void showNotification(Context context, Sight sight) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // A tap opens the content view activity on the sight page for this sight. The STAMP_SIGHT
        // action and the launched-by-notification flag let that activity tell this launch apart
        // from ordinary navigation.
        Intent intent = new Intent(context, ApplicationContext.getContentViewActivityClass());
        intent.putExtra("EXTRA_LAUNCHED_BY_NOTIFICATION", true);
        intent.putExtra("Lang", ApplicationContext.getContentLang());
        intent.putExtra("PageType", Enums.PageType.ptContent);
        intent.putExtra("ContentID", ApplicationContext.getSightPage());
        intent.putExtra("SightID", sight.getId());
        // The race id extra is always 1 here.
        intent.putExtra("hu.jalmetra.EContentViewer.RACE_ID", 1);
        intent.setAction("hu.jalmetra.EContentViewer.action.STAMP_SIGHT");


        // one pending intent per sight, so each notification keeps its own extras
        PendingIntent pendingIntent = PendingIntent.getActivity(context, sight.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(sight.getName())
                .setContentText(context.getString(R.string.msg_stamp_location))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // Because the sight id is the notification id, repeated hits for one sight update a single
        // notification instead of stacking.
        notificationManager.notify(sight.getId(), builder.build());
    }
}
