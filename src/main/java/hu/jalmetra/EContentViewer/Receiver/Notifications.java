/*
 * Builds and posts the app's general notification. getNotification starts with a tap intent aimed
 * at SplashActivity. For a positive contentId it retargets that intent to the content view
 * activity, with page and id extras chosen by type; TYPE_CONTENT also starts that activity right
 * away. It then makes sure a high-importance channel exists on Android O and above, posts the
 * notification under id 1 with the intent as its tap action, and plays the default notification
 * sound.
 */
package hu.jalmetra.EContentViewer.Receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import hu.jalmetra.EContentViewer.Activity.SplashActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.db.Bean.EventInstance;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;

import java.util.ArrayList;

public class Notifications {

	/**
	 * These codes pick which page, and which id extra, the tap intent carries in getNotification.
	 */
	public static final int TYPE_EVENT = 10, TYPE_TOUR = 11, TYPE_OFFER = 12, TYPE_SIGHT = 13, TYPE_CONTENT = 14;

	private static MediaPlayer mp;

	public static void getNotification(Context context, String message, int contentId, int type) {

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getBackIntent(context);
		// A contentId of 0 or less leaves the tap intent pointing at SplashActivity, with no
		// extras.
		if (contentId > 0) {
			intent.setClass(context, ApplicationContext.getContentViewActivityClass());
			intent.putExtra("Lang", ApplicationContext.getContentLang());
			intent.putExtra("PageType", Enums.PageType.ptContent);
			intent.putExtra("EXTRA_LAUNCHED_BY_NOTIFICATION", true);
			if (type == TYPE_EVENT) {
				// Event instances are always looked up with the language code "hu", and the first
				// instance's id is used. If none are found, the intent gets neither ContentID nor
				// EventID.
				ArrayList<EventInstance> eventInstances = EventInstanceDAO.getInstance(context).selectByEventID(contentId, "hu");
				if (!eventInstances.isEmpty()) {
					intent.putExtra("ContentID", ApplicationContext.getEventPage());
					intent.putExtra("EventID", eventInstances.get(0).getEventInstanceId());
				}
			} else if (type == TYPE_TOUR) {
				intent.putExtra("ContentID", ApplicationContext.getTourPage());
				intent.putExtra("TourId", contentId);
			} else if (type == TYPE_OFFER) {
				intent.putExtra("ContentID", ApplicationContext.getOfferPage());
				intent.putExtra("OfferId", contentId);
			} else if (type == TYPE_SIGHT) {
				intent.putExtra("ContentID", ApplicationContext.getSightPage());
				intent.putExtra("SightID", contentId);
			} else if (type == TYPE_CONTENT) {
				// For plain content, contentId is the page id itself rather than an item id shown
				// on a fixed page.
				intent.putExtra("ContentID", contentId);
				intent.putExtra("PageType", Enums.PageType.ptContent);
				// default value
				intent.putExtra("qrcode_navigated", false);
				// NEW_TASK is required for startActivity when the context is not an Activity. The
				// activity opens immediately, before the notification is even built.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}

		// On Android O and above the channel has to exist before notify. Re-registering the same
		// channel id on later calls does not create a duplicate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "my_channel_id";
			String channelName = "my_channel_name";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
			//Register the notification channel with system
			mNotificationManager.createNotificationChannel(notificationChannel);
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "my_channel_id");
		mBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification);
		mBuilder.setContentTitle(context.getString(R.string.app_name));
		mBuilder.setContentText(message);
		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		mBuilder.setAutoCancel(true);
		mBuilder.setChannelId("my_channel_id");
		mBuilder.setVibrate(new long[] { 100, 250 });
		mBuilder.setLights(Color.BLUE, 500, 2000);
		// With request code 0 and FLAG_UPDATE_CURRENT, each call reuses one pending intent and
		// overwrites its extras. An older notification's tap therefore follows the newest intent.
		PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, new Intent[] { intent },
						PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		// The fixed id 1 means each new notification replaces the previous one.
		mNotificationManager.notify(1, mBuilder.build());
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// getRingtone can return null when no default sound is available; in that case nothing
		// plays.
		Ringtone r = RingtoneManager.getRingtone(context, notification);
		if (r != null)
			r.play();

	}

	/**
	 * Builds an intent to the first page for the app language. CLEAR_TASK together with NEW_TASK
	 * wipes the existing task, so that page starts a fresh back stack.
	 */
	private static Intent getBackIntent(Context context) {
		Intent result = new Intent(context, ApplicationContext.getContentViewActivityClass());
		result.putExtra("ContentID", ApplicationContext.getFirstPageId(ApplicationContext.getAppLang()));
		result.putExtra("PageType", Enums.PageType.ptContent);
		result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// default value
		result.putExtra("qrcode_navigated", false);
		return result;
	}

}
