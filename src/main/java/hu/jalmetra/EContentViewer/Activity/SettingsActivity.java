/*
 * Builds a settings page inside the base page's container where the user picks a content language,
 * toggles automatic content updates and mobile data use, and, when push is enabled, subscribes to
 * or unsubscribes from push channels. Language and checkbox choices are written straight into
 * ApplicationContext, and auto-update is also saved to Prefs. The notification checkbox starts a
 * background task that loads the channel list once into the shared savedChannels field. The task
 * then registers or unregisters every channel with the current lang and reports the outcome on the
 * UI thread.
 */
package hu.jalmetra.EContentViewer.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import hu.jalmetra.EContentViewer.Adapters.KeyValueAdapter;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.MyCheckBox;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.TypeFaceHandler;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends NativePageBase {

	/**
	 * Read from Prefs in onCreate to set the checkbox's starting state, then updated by whichever
	 * task succeeds.
	 */
	boolean isNotificationRegistered;

	/**
	 * Selected content lang
	 */
	String lang;
	Locale myLocale;

	/**
	 * Active project's supported languages
	 */
	Hashtable<String, String> mContentLangData = new Hashtable<String, String>();

	protected static final String TAG = "SettingsActivity";
	protected static final int REQUEST_LOGIN = 10;

	TextView tvNotifications;

	KeyValueAdapter mContentLangAdapter;

	/**
	 * Null until the first RegTask or UnRegTask fetches it, after which both tasks reuse this list
	 * instead of fetching again.
	 */
	ArrayList<PushChannel> savedChannels;

	/**
	 * Set whenever the spinner reports a selection.
	 */
	boolean isChanged = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationContext.updateLanguage(this);

		// getStringExtra returns null when the extra is absent, and the notification tasks use
		// this value unless the spinner later replaces it.
		lang = getIntent().getStringExtra("hu.jalmetra.econtentviewer.LANG");
		isNotificationRegistered = Prefs.isPushSubscribed(this);

		ViewGroup settingsView = (ViewGroup) getLayoutInflater().inflate(R.layout.settings, null);
		layout_2.addView(settingsView);
		TypeFaceHandler.setFont(settingsView, ApplicationContext.typeface);

		// Init Lang Spinner
		final Spinner spinner = (Spinner) findViewById(R.id.spinner_lang);

		ProjectDAO projectDAO = ProjectDAO.getInstance(this);
		List<String> availableContentLangs = projectDAO.getAvailableLanguages();
		mContentLangData = new Hashtable<String, String>(availableContentLangs.size());
		for (String langCode : availableContentLangs) {

			// getIdentifier returns 0 when no string resource is named after the code, so that
			// language is dropped; with codes "en" and "hu" but only an "en" string, the map holds
			// one entry and the spinner is hidden below.
			int id = getResources().getIdentifier(langCode, "string", getPackageName());
			if (id > 0) {
				// a title string exists for this language
				mContentLangData.put(langCode, getString(id));
			}
		}

		// With zero or one displayable language there is nothing to choose, so the spinner and its
		// title are hidden.
		if (mContentLangData.size() <= 1) {
			spinner.setVisibility(View.GONE);
			findViewById(R.id.lang_title).setVisibility(View.GONE);
		} else {

			mContentLangAdapter = new KeyValueAdapter(this, mContentLangData);
			spinner.setAdapter(mContentLangAdapter);
			spinner.setEnabled(mContentLangAdapter.getCount() > 1);

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

					KeyValueAdapter selAdapter = (KeyValueAdapter) adapterView.getAdapter();

					// The adapter value is the language code, the same form compared against
					// getContentLang below.
					lang = selAdapter.getValue(pos);
					myLocale = new Locale(lang);

					ApplicationContext.setContentLang(lang);
					// Locale's constructor lowercases the language, so the app language gets the
					// lowercase code even if the content code differs in case.
					ApplicationContext.setAppLang(myLocale.getLanguage());

					isChanged = true;
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
					adapterView.setSelection(0);

					lang = ApplicationContext.getContentLang();
					myLocale = new Locale(lang);
				}
			});

			// Preselects the entry matching the current content language; if none matches, the
			// spinner keeps its first item.
			for (int i = 0; i < mContentLangData.size(); i++) {
				KeyValueAdapter selAdapter = (KeyValueAdapter) spinner.getAdapter();
				if (selAdapter.getValue(i).equals(ApplicationContext.getContentLang())) {
					spinner.setSelection(i);
					break;
				}
			}
		}

		final MyCheckBox cbAutomatedContentUpdate = (MyCheckBox) findViewById(R.id.cbAutomatedContentUpdate);
		cbAutomatedContentUpdate.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
		cbAutomatedContentUpdate.setListener(new MyCheckBox.MyCheckBoxListener() {
			public void onChecked(boolean isChecked) {
				ApplicationContext.setAutoUpdateCheck(isChecked);
				Prefs.saveAutoUpdate(SettingsActivity.this, isChecked);
			}
		});

		final MyCheckBox cbYesForMobileData = (MyCheckBox) findViewById(R.id.cbYesForMobileData);
		cbYesForMobileData.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
		cbYesForMobileData.setListener(new MyCheckBox.MyCheckBoxListener() {
			public void onChecked(boolean isChecked) {
				ApplicationContext.setUseMobileData(isChecked);
			}
		});

		cbAutomatedContentUpdate.setChecked(ApplicationContext.getAutoUpdateCheck());
		cbYesForMobileData.setChecked(ApplicationContext.isUseMobileData());

		if (Conn.PUSH_ENABLED) {
			final MyCheckBox cbNotifications = (MyCheckBox) findViewById(R.id.cbNotifications);
			tvNotifications = (TextView) findViewById(R.id.tvNotifications);
			if (!isNotificationRegistered) {
				tvNotifications.setText(getResources().getString(R.string.notifications_if_not_reg));
				cbNotifications.setChecked(false);
			} else {
				tvNotifications.setText(getResources().getString(R.string.notifications_if_reg));
				cbNotifications.setChecked(true);
			}
			cbNotifications.setDrawable(R.drawable.cb_checked, R.drawable.cb_unchecked);
			cbNotifications.setListener(new MyCheckBox.MyCheckBoxListener() {
				public void onChecked(boolean isChecked) {

					// A result of 0 means no connection, so the box is flipped back to its earlier
					// state and no task is started.
					if (Conn.isOnline() == 0) {
						// no network connection
						ApplicationContext.showLittleMessage(SettingsActivity.this, getResources().getString(R.string.msg_internet_need));
						cbNotifications.setChecked(!isChecked);
					} else {
						if (isChecked) {
							registerForNotifications();
						} else {
							unRegisterNotifications();
						}
					}
				}
			});
		} else {
			View notificationsPart = findViewById(R.id.settings_layout_notifications_part);
			// The null check lets the page work with a layout lacking this section.
			if (notificationsPart != null) {
				notificationsPart.setVisibility(View.GONE);
			}
		}
	}

	class RegTask extends AsyncTask<Void, Void, Void> {

		boolean success;

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the UI thread; the cast expects getAllPushChannels to return an ArrayList,
			// and the fetched list is stored in Prefs.
			if (savedChannels == null) {
				savedChannels = (ArrayList<PushChannel>) Conn.getAllPushChannels();
				Prefs.savePushChannels(SettingsActivity.this, savedChannels);
			}

			// A null or empty list leaves success false, so the failure message is shown.
			if (savedChannels != null && !savedChannels.isEmpty()) {

				for (PushChannel pushChannel : savedChannels) {
					// success is overwritten on each pass, so only the last channel's result
					// counts; with three channels where only the third succeeds, success is
					// reported.
					success = Conn.registerToChannel(pushChannel, lang);
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread, which makes it safe to update tvNotifications
			// here.
			String msg = getString(R.string.notifications_reg_failed);

			if (success) {
				isNotificationRegistered = true;
				msg = getResources().getString(R.string.notifications_reg_success);

				tvNotifications.setText(getResources().getString(R.string.notifications_if_reg));
			}

			ApplicationContext.showLittleMessage(SettingsActivity.this, msg);
		}
	}

	/**
	 * A fresh task is made per call because an AsyncTask instance can execute only once.
	 */
	public void registerForNotifications() {

		RegTask task = new RegTask();
		task.execute();

	}

	class UnRegTask extends AsyncTask<Void, Void, Void> {

		boolean success;

		@Override
		protected Void doInBackground(Void... params) {

			if (savedChannels == null) {
				savedChannels = (ArrayList<PushChannel>) Conn.getAllPushChannels();
				Prefs.savePushChannels(SettingsActivity.this, savedChannels);
			}

			if (savedChannels != null && !savedChannels.isEmpty()) {

				for (PushChannel pushChannel : savedChannels) {
					// As in RegTask, only the last channel's result sets success.
					success = Conn.unRegisterToChannel(pushChannel, lang);
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			String msg = getString(R.string.notifications_unreg_failed);

			if (success) {
				// The flag is cleared only on success, so a failed unregister leaves the stored
				// state as it was.
				isNotificationRegistered = false;
				msg = getResources().getString(R.string.notifications_unreg_success);

				tvNotifications.setText(getResources().getString(R.string.notifications_if_not_reg));
			}

			ApplicationContext.showLittleMessage(SettingsActivity.this, msg);
		}
	}

	/**
	 * Creates a new task on each call for the same single-execution reason as
	 * registerForNotifications.
	 */
	public void unRegisterNotifications() {

		UnRegTask unRegTask = new UnRegTask();
		unRegTask.execute();

	}

}
