/*
 * Handles the mark-sight broadcast. It reads the sight and race ids from the intent and cancels
 * the notification posted under that sight id. It then stores a "gps_stamp" entry for the sight
 * through StampEntryDAO, removes the sight from every saved item list and writes the lists back
 * through Prefs. A separate helper posts a short confirmation notice on the channel that
 * LocationUpdatesBroadcastReceiver defines.
 */
package hu.jalmetra.EContentViewer.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.StampEntry;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.DAO.StampEntryDAO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GpsHuntBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_MARK_SIGHT = "hu.jalmetra.EContentViewer.GpsBroadcastReceiver.action.MARK_SIGHT";
    public static final String EXTRA_SIGHT_ID = "hu.jalmetra.EContentViewer.GpsBroadcastReceiver.EXTRA_SIGHT_ID";
    public static final String EXTRA_RACE_ID = "hu.jalmetra.EContentViewer.GpsBroadcastReceiver.EXTRA_RACE_ID";

    public GpsHuntBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to 0, so a broadcast without ids cancels notification 0 and
        // stamps sight 0 under race 0.
        int sightId = intent.getIntExtra(EXTRA_SIGHT_ID, 0);
        int raceId = intent.getIntExtra(EXTRA_RACE_ID, 0);
        // Cancelling by sight id only works because LocationUpdatesBroadcastReceiver posts each
        // sight's notification with the sight id as its notification id.
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        //dismiss notification
        manager.cancel(sightId);
        //store stamp info
        StampEntry entry = new StampEntry();
        entry.setObjectType("sight");
        entry.setObjectId(sightId);
        entry.setType("gps_stamp");
        // The time is formatted in the device's default time zone, to whole seconds.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        entry.setCreatedAt(timeStamp);
        entry.setRaceId(raceId);
        StampEntryDAO.getInstance(context).insert(entry);
        //remove location from gps hunt list
        List<ItemList> lists = Prefs.getLists(context);
        for(ItemList list : lists){
            list.removeItem(Pair.create(0, sightId));
        }
        Prefs.saveLists(context, lists);

    }

    /**
     * On Android O and above a notification needs its channel to exist first. Creating a channel
     * whose id already exists does not make a second one. Posting under an id that is already
     * showing replaces that notification.
     */
    protected void updateNotification(Context context, int id) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(LocationUpdatesBroadcastReceiver.NOTIFICATION_CHANNEL_ID, LocationUpdatesBroadcastReceiver.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, LocationUpdatesBroadcastReceiver.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText("Látnivaló megjelölve")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        notificationManager.notify(id, builder.build());
    }
}
