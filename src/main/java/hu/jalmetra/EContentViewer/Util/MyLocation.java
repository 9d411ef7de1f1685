/*
 * Gets one location fix for a caller and runs the caller's Runnable once a fix is available. The
 * constructor calls myInit. If GPS is off, myInit asks the user to open location settings.
 * Otherwise it shows a blocking spinner, registers this listener on the enabled providers that the
 * mobile-data setting allows, and starts a one-second timer. onLocationChanged stores a fix in the
 * static myLocation when LocationHelper rates it better, then stops tracking; the timer stops it
 * after 30 seconds. stopLocationTracking dismisses the spinner, unregisters the listener, and
 * either runs the Runnable or offers a retry that builds a new MyLocation.
 */
package hu.jalmetra.EContentViewer.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tinymission.rss.SpinnerDialog;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyLocation implements LocationListener {
	private static final int LOCATION_SETTINGS_REQUEST_CODE = 1000;

	private LocationManager mLocationManager;
	int mLocationUpdates = 0;
	int mLocationTime = 0;
	Timer mLocationTimer = null;
	final Handler mTimeoutHandler = new Handler(Looper.getMainLooper());
	/**
	 * In milliseconds. The timer ticks every 1000 ms, so the timeout is reached on the 30th tick.
	 */
	static final long LOCATION_TIMEOUT = 30000;
	static String TAG = "MyLocation";
	public static final String PAGETYPE = "PageType";
	public static final String QRCODE_NAVIGATED = "qrcode_navigated";
	public static final String CONTENTID = "ContentID";
	public static final String CONTENT_ORDERING_ID = "content_ordering_id";
	/**
	 * The fix is static, so it survives across instances. New fixes are compared against it, and a
	 * timeout still runs the Runnable when an earlier instance found a fix.
	 */
	public static Location myLocation;
	protected Context context;
	public Runnable runnable;
	boolean onMap;
	ArrayList<Integer> resultIds;
	ArrayList<Integer> selectedCategories;
	int contentId;
	SpinnerDialog spinnerDialog;

	public MyLocation(Context context, Runnable runnable) {
		this.context = context;
		this.runnable = runnable;
		myInit();
	}

	/**
	 * Starts location tracking, or asks the user to enable GPS if it is off.
	 */
	void myInit() {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) ApplicationContext.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		}
		if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			createGpsDisabledAlert();
		} else {

			try {
				mLocationUpdates = 0;
				mLocationTime = 0;
				spinnerDialog = new SpinnerDialog(this.context);
				spinnerDialog.setCancelable(false);
				spinnerDialog.show();

				Criteria criteria = new Criteria();
				// When mobile data use is off, providers that may incur cost are excluded. Passing
				// true keeps only providers that are currently enabled.
				criteria.setCostAllowed(ApplicationContext.isUseMobileData());
				List<String> providers = mLocationManager.getProviders(criteria, true);
				for (String provider : providers) {
					// Updates come as often as the provider likes (min time 0), but only after at
					// least 10 m of movement.
					mLocationManager.requestLocationUpdates(provider, 0, 10, this);

				}

				// A timer left from an earlier start is cancelled so that only one timeout count
				// runs.
				if (mLocationTimer != null) {
					mLocationTimer.cancel();
				}
				mLocationTimer = new Timer();
				// The task runs on the timer's own thread, so checkLocationTimeout hands the
				// actual stop to the main-thread handler.
				mLocationTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						checkLocationTimeout();
					}
				}, 0, 1000);
			} catch (Exception e) {
				if (spinnerDialog.isShowing())
					spinnerDialog.dismiss();
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			LocationHelper helper = new LocationHelper(mLocationManager);
			Log.d(TAG, String.format("LOCATION CHANGED. lat: %s, lng: %s", location.getLatitude(), location.getLongitude()));
			++mLocationUpdates;

			// Determine whether this is the 'best' location
			if (helper.isBetterLocation(location, myLocation)) {
				Log.d(TAG, String.format("BETTER LOCATION FOUND. lat: %s, lng: %s", location.getLatitude(), location.getLongitude()));
				myLocation = location;
				stopLocationTracking();
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void createGpsDisabledAlert() {
		final Dialog dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_yesnoquestion);

		((TextView) dialog.findViewById(R.id.question_text)).setText(R.string.msg_location_settings_question);
		Button btn = (Button) dialog.findViewById(R.id.positive_btn);
		btn.setText(R.string.btn_yes);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGpsOptions();
				dialog.dismiss();

			}
		});
		btn = (Button) dialog.findViewById(R.id.negative_btn);
		btn.setText(R.string.btn_no);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Being non-cancelable, the dialog can only be closed with one of its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	public void showGpsOptions() {
		// Casts the context to Activity. The settings screen's result returns to that activity's
		// onActivityResult with request code 1000.
		Intent positioning = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		((Activity) context).startActivityForResult(positioning, LOCATION_SETTINGS_REQUEST_CODE);
	}

	private void checkLocationTimeout() {
		++mLocationTime;
		// Counts elapsed seconds. For example, on tick 30 the value is 30 × 1000 = 30000 ≥ 30000,
		// so a stop is posted.
		if (mLocationTime * 1000 >= LOCATION_TIMEOUT) {
			Log.d(TAG, ">>>>> Location Tracking TIMEOUT.");
			mTimeoutHandler.post(new Runnable() {
				@Override
				public void run() {
					stopLocationTracking();
				}
			});
		}
	}

	private void stopLocationTracking() {
		Log.d(TAG, ">>>>> stopLocationTracking called.");
		if (spinnerDialog.isShowing())
			spinnerDialog.dismiss();
		// Unregistering with this listener covers every provider registered in myInit.
		mLocationManager.removeUpdates(this);
		if (mLocationTimer != null) {
			mLocationTimer.cancel();
			mLocationTimer = null;
		}

		if (myLocation != null) {
			// The fix's age in milliseconds is used only for the log line below, shown in whole
			// seconds.
			int delta = (int) Math.abs(myLocation.getTime() - System.currentTimeMillis());

			Log.d(TAG, String.format(">>>>> Location time: %s", new Date(myLocation.getTime())));
			String msg = String.format(">>>>> Location Tracking time: %ss, Location age: %ss", mLocationTime, delta / 1000);
			Log.d(TAG, msg);
		}

		if (myLocation == null) {
			unavailableLocationAlert();
		} else {
			// From an Activity the Runnable runs on the UI thread; otherwise it runs directly on
			// the calling thread.
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(runnable);
			} else {
				runnable.run();
			}

		}
	}

	public void unavailableLocationAlert() {
		final Dialog dialog = new Dialog(this.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_yesnoquestion);

		((TextView) dialog.findViewById(R.id.question_text)).setText(R.string.msg_location_notfound);
		Button btn = (Button) dialog.findViewById(R.id.positive_btn);
		btn.setText(R.string.btn_yes);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retrying builds a new MyLocation with the same context and Runnable, which
				// restarts the whole flow, including the GPS check and the spinner.
				new MyLocation(context, runnable);
				dialog.dismiss();
			}
		});
		btn = (Button) dialog.findViewById(R.id.negative_btn);
		btn.setText(R.string.btn_no);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(false);
		dialog.show();
	}

}
