/*
 * Runs one sync of the tourist content database on a background thread: setters pick the content
 * types and grow the progress total, then doInBackground runs the enabled handlers in a fixed
 * order. Each handler asks the server whether anything changed since the last sync in any content
 * language, merges every language's data into lists and writes them through the DAOs, and reports
 * "step/max" progress through Conn. Every handler except the audio one first makes sure its tables
 * exist. After all handlers, the sync time, database version and any edited saved lists are
 * written to Prefs, and onPostExecute calls the subclass's onFinish on the UI thread.
 */
package hu.jalmetra.EContentViewer.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventCategory;
import hu.jalmetra.EContentViewer.Bean.EventCity;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameType;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.Bean.NationalValue;
import hu.jalmetra.EContentViewer.Bean.NativeEvent;
import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.Bean.OfferCategory;
import hu.jalmetra.EContentViewer.Bean.Organizer;
import hu.jalmetra.EContentViewer.Bean.Region;
import hu.jalmetra.EContentViewer.Bean.Sight;
import hu.jalmetra.EContentViewer.Bean.SightCategory;
import hu.jalmetra.EContentViewer.Bean.Tour;
import hu.jalmetra.EContentViewer.Bean.TourCategory;
import hu.jalmetra.EContentViewer.Bean.TourCity;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.R;
import hu.jalmetra.EContentViewer.Util.GameUtil;
import hu.jalmetra.EContentViewer.Util.TourUtil;
import hu.jalmetra.EContentViewer.db.Bean.AudioPackage;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.EventCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventImageDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventInstanceDAO;
import hu.jalmetra.EContentViewer.db.DAO.EventParamsDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameDAO;
import hu.jalmetra.EContentViewer.db.DAO.GameTypeDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueDAO;
import hu.jalmetra.EContentViewer.db.DAO.NationalValueStoreDAO;
import hu.jalmetra.EContentViewer.db.DAO.NativeEventDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.OfferDAO;
import hu.jalmetra.EContentViewer.db.DAO.OrganizerDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.EContentViewer.db.DAO.RegionDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.SightDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourCategoryDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourCityDAO;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Subclasses supply only onFinish; configure with the setters before execute(), because
 * doInBackground reads the enabled flags and maxSteps as they stand then.
 */
public abstract class TurisztikaiAdatbazisDownload extends AsyncTask<Void, Void, Void>{
    
	/**
	 * Log tag shared by every error logged in this task.
	 */
	public static final String TAG = "TurisztikaiADownl";

	private Context context = null;
	/**
	 * Content language codes, filled once in the constructor and looped over by every handler.
	 */
	private String languages[] = new String[]{};
	/**
	 * Last sync time as "yyyy-MM-dd HH:mm", sent to the server's change, fetch and deletion
	 * queries.
	 */
	private final String since;
    /**
     * Same last sync time as a Date, compared directly against game timestamps in handleGames.
     */
    private final Date lastUpdateDate;
	/**
	 * Progress total shown as the denominator in every "step/max" message; setters add to it.
	 */
	private int maxSteps = 0;
	/**
	 * Steps done so far; each handler with two steps advances it twice on every path, so the count
	 * ends at maxSteps.
	 */
	private int currentStep = 0;
	/**
	 * Saved item lists loaded at the start of doInBackground; handleSights removes deleted sights
	 * from them.
	 */
	private List<ItemList> lists;

	private boolean eventsEnabled = false;
	private boolean sightsEnabled = false;
	private boolean toursEnabled = false;
	private boolean nationalValuesEnabled = false;
	private boolean offersEnabled = false;
	private boolean gamesEnabled = false;
	private boolean organizersEnabled = false;
	private boolean stampingEnabled = false;
	private boolean editorAudioEnabled = false;
	/**
	 * Set when a deleted sight was removed from a saved list, so the lists are written back only
	 * when they changed.
	 */
	private boolean listsChanged = false;
	
	/**
	 * Stored in Prefs after every run as the database version.
	 */
	private final int TA_DB_VERSION = 1;
	
	/**
	 * Reads languages and the last sync time before anything runs, so all handlers share the same
	 * since value for the whole run.
	 */
	public TurisztikaiAdatbazisDownload(Context context, boolean isHardUpdate) {
		this.context = context;
		
		// toArray with an empty array allocates a new array sized to the key set, so languages
		// holds exactly the available content languages.
		languages = ApplicationContext.getAvailableContentLang().keySet().toArray(languages);
		lastUpdateDate = new Date(Prefs.getLastTAUpdate(context));
	    since = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(lastUpdateDate);
		
		// A hard update starts currentStep equal to maxSteps, marking steps done before this task
		// as finished. Example: hard update with RSS, events and sights enabled gives maxSteps
		// 4+2+2 = 8, and the messages read 5/8, 6/8, 7/8, 8/8.
		if (isHardUpdate) {
			if (Conn.PROJECTS_RSS_ENABLED) {
				maxSteps = 4;
				currentStep = 4;
			} else {
				maxSteps = 2;
				currentStep = 2;
			}
		}
	}
	
	/**
	 * Each content setter passed true adds two steps (download and process); passing false adds
	 * nothing and subtracts nothing, so each setter should be called at most once with true.
	 */
	public TurisztikaiAdatbazisDownload setEventsEnabled(boolean eventsEnabled) {
		this.eventsEnabled  = eventsEnabled;
		if (eventsEnabled)
			this.maxSteps += 2;
		return this;
	}

	public TurisztikaiAdatbazisDownload setSightsEnabled(boolean sightsEnabled) {
		this.sightsEnabled = sightsEnabled;
		if (sightsEnabled)
			this.maxSteps += 2;
		return this;
	}

	public TurisztikaiAdatbazisDownload setToursEnabled(boolean toursEnabled) {
		this.toursEnabled  = toursEnabled;
		if (toursEnabled)
			this.maxSteps += 2;
		return this;
	}
	
	public TurisztikaiAdatbazisDownload setNationalValuesEnabled(boolean nationalValuesEnabled) {
		this.nationalValuesEnabled  = nationalValuesEnabled;
		if (nationalValuesEnabled)
			this.maxSteps += 2;
		return this;
	}
	
	public TurisztikaiAdatbazisDownload setOffersEnabled(boolean offersEnabled) {
		this.offersEnabled  = offersEnabled;
		if (offersEnabled)
			this.maxSteps += 2;
		return this;
	}
	
	public TurisztikaiAdatbazisDownload setGamesEnabled(boolean gamesEnabled) {
		this.gamesEnabled  = gamesEnabled;
		if (gamesEnabled)
			this.maxSteps += 2;
		return this;
	}
	
	public TurisztikaiAdatbazisDownload setOrganizersEnabled(boolean organizersEnabled) {
		this.organizersEnabled  = organizersEnabled;
		if (organizersEnabled)
			this.maxSteps += 2;
		return this;
	}
	
	/**
	 * Stamps take a single step because handleStamps only prepares tables.
	 */
	public TurisztikaiAdatbazisDownload setStampingEnabled(boolean stampingEnabled) {
		this.stampingEnabled  = stampingEnabled;
		if (stampingEnabled)
			this.maxSteps += 1;
		return this;
	}
	
	/**
	 * Audio takes a single step: the whole download and unpack runs inside
	 * handleEditorAudioDownload.
	 */
	public TurisztikaiAdatbazisDownload setEditorAudioDownloadEnabled(boolean editorAudioEnabled) {
		this.editorAudioEnabled = editorAudioEnabled;
		if (editorAudioEnabled)
			this.maxSteps += 1;
		return this;
	}
	
	/**
	 * Applies the build's Conn flags to every content type; calling it after individual setters
	 * would count enabled steps twice.
	 */
	public TurisztikaiAdatbazisDownload setAllStatusByConfig() {
		setEventsEnabled(Conn.EVENTS_ENABLED);
		setSightsEnabled(Conn.SIGHTS_ENABLED);
		setToursEnabled(Conn.TOURS_ENABLED);
		setNationalValuesEnabled(Conn.NATIONAL_VALUES_ENABLED);
		setOffersEnabled(Conn.OFFERS_ENABLED);
		setGamesEnabled(Conn.GAMES_ENABLED);
		setOrganizersEnabled(Conn.ORGANIZERS_ENABLED);
		setStampingEnabled(Conn.STAMPING_ENABLED);
		setEditorAudioDownloadEnabled(Conn.MYAPPS_SOUNDENABLED);
		return this;
	}

	/**
	 * Handlers run in this fixed order and each one catches some of its own errors, so a failure
	 * in one content type does not stop the later ones.
	 */
	@Override
	protected Void doInBackground(Void... par) {
		ApplicationContext.getApplicationLastUpdate();
		// Lists are loaded before handleSights runs, because that handler edits them in memory.
		lists = Prefs.getLists(context);
		
		if (editorAudioEnabled)
			handleEditorAudioDownload();

		if (eventsEnabled)
			handleEvents();

		if (sightsEnabled)
			handleSights();
		
		if (toursEnabled)
			handleTours();
		
		if (nationalValuesEnabled)
			handleNationalValues();
		
		if (offersEnabled)
			handleOffers();
		
		if (gamesEnabled)
			handleGames();

		if (organizersEnabled)
			handleOrganizers();

		if (stampingEnabled)
			handleStamps();
		
		// The new sync time is saved only after every handler, because handlers check
		// Prefs.getLastTAUpdate for zero to tell a first run from an incremental one; saving
		// earlier would make a first run take the incremental paths.
		Prefs.saveLastTAUpdate(context, System.currentTimeMillis());
		Prefs.saveDbVersion(context, TA_DB_VERSION);
		// Lists are written back only when handleSights removed at least one entry.
		if (listsChanged)
			Prefs.saveLists(context, lists);
		
		return null;
	}

	public abstract void onFinish();

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		onFinish();
	}

	/**
	 * Downloads the editor audio pack for the app language into the default project when the
	 * server has one and it is not yet on the device.
	 */
	protected void handleEditorAudioDownload() {
		currentStep++;
		
		Conn.sendTitle(context.getResources().getString(R.string.events));
		Conn.sendMessage(context.getResources().getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
		
		ArrayList<Integer> projectIds = ProjectDAO.getInstance(ApplicationContext
				.getAppContext()).selectAllID();
		int defProjectID = ProjectDAO.getInstance(ApplicationContext.getAppContext()).getDefaultProject();
		String defaultLanguage = ApplicationContext.getAppLang();

		// hasAudioFile becomes true if any returned package's language equals the app language; an
		// exception while checking leaves it false and skips the download.
		boolean hasAudioFile = false;
		try {
			ArrayList<AudioPackage> listOfAudioPack = Conn.checkAudioFiles(projectIds);
			if (!listOfAudioPack.isEmpty()) {
				for (AudioPackage audio : listOfAudioPack) {
					if (audio.getLang().equals(defaultLanguage)) {
						hasAudioFile = true;
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "Hiba a hangfájl ellenőrzésekor", e);
		}
		// The download is skipped when audio for this language is already on the device, so repeat
		// runs do not fetch it again.
		if (hasAudioFile && !Conn.isAudioFilesDownload(defaultLanguage)) {
			try {
				String audioZipPackName = Conn.downloadAudioFiles(defProjectID, defaultLanguage);
				// A null zip name means nothing was saved, so the unpack step is skipped.
				if (audioZipPackName!=null) {
					ApplicationContext.getContentParser().processAudioZip(audioZipPackName, defProjectID, context);
				}
			} catch (Exception e) {
				Log.e(TAG, "Hiba a hangfájl letöltésekor", e);
			}
			// The downloaded flag is set after the attempt, whether or not the download or unpack
			// threw.
			ApplicationContext.setEditorSoundDownloaded(true);
		}
	}
	
	/**
	 * Events are always fully replaced: since is used only to decide whether anything changed, and
	 * every event is fetched again for each language.
	 */
	protected void handleEvents() {
		currentStep++;

		Conn.sendTitle(context.getResources().getString(R.string.events));
		Conn.sendMessage(context.getResources().getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);

		ApplicationContext.createEventImagesDir();
		try {
			DatabaseHandler.getInstance(context).open().createEventsTablesIfNeeded(); 
		} catch (Exception e) {
			Log.e(TAG, "Hiba az események tábláinak létrehozásakor", e);
		}

		List<NativeEvent> allEvents = new ArrayList<NativeEvent>();
		List<EventCategory> allEventCategories = new ArrayList<EventCategory>();
		List<EventCity> allEventsCity = new ArrayList<EventCity>();
		boolean hasUpdate = false;
		for(String language : languages) {
			// The server check is placed before || so it still runs for every language after one
			// has already reported a change.
			hasUpdate = Conn.checkEventsUpdate(since, language) || hasUpdate;
		}
		if(hasUpdate) {
			// Old event images are removed before the new download, since all event rows are
			// replaced too.
			ApplicationContext.emptyEventImagesDir();
			for(String language : languages) {
				allEvents.addAll(Conn.getAllEventsReduced(language));
				allEventCategories.addAll(Conn.getEventCategories(language));
				allEventsCity.addAll(Conn.getCities());
			}
			insertEventsIntoDb(allEvents, allEventCategories, allEventsCity);
		}
		else {
			// With no update, the process step is still counted so the progress total stays
			// correct.
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
		}
	}

	/**
	 * Sights are upserted, not replaced, and deletions reported by the server are applied
	 * afterwards.
	 */
	protected void handleSights() {
		currentStep++;

		Conn.sendTitle(context.getResources().getString(R.string.sights));
		Conn.sendMessage(context.getResources().getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);

		if (Conn.SIGHTS_DOWNLOAD_THUMBNAILS)
			ApplicationContext.createSightsDir();

		try {
			DatabaseHandler.getInstance(context).open().createSightsTablesIfNeeded();
		} catch (Exception e) {
			Log.e(TAG, "Hiba a látnivalók tábláinak létrehozásakor", e);
		}

		boolean hasUpdate = false;
		// A local copy of since, so the forced full reload below affects only this handler.
		String since = this.since;
		// When the delete-and-update flag is set, the epoch date makes the server treat every
		// sight as changed. The flag is cleared before downloading, so if the download fails the
		// next run goes back to the normal since.
		if (Prefs.getSightsDeleteAndUpdate(context)) {
			since = "1970-01-01 00:00";
			Prefs.saveSightsDeleteAndUpdate(context, false);
		}
		
		// One-time rewrite of stored thumbnails; the flag is cleared after the pass even if single
		// sights failed.
		if (Prefs.getSightsMigrateToJpg(context)) {
			changeSightsPNGtoJPG();
			Prefs.setSightsMigrateToJpg(context, false);
		}
		
		List<Sight> allSights = new ArrayList<Sight>();
		List<SightCategory> allSightCategories = new ArrayList<SightCategory>();
		List<EventCity> allSightsCity = new ArrayList<EventCity>();
		List<Region> allRegions = new ArrayList<Region>();

		for(String language : languages) {
			hasUpdate = Conn.checkSightsUpdate(since, language) || hasUpdate;
		}
		if(hasUpdate) {
			for(String language : languages) {
				allSights.addAll(Conn.getAllSights(language, since, true));
				allSightCategories.addAll(Conn.getSightCategories(language));
				allSightsCity.addAll(Conn.getSightCities(language));
				allRegions.addAll(Conn.getRegions(language));
			}
			insertOrUpdateSights(allSights, allSightCategories, allSightsCity, allRegions);
		}
		else {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
		}

		// Deletions are queried with the same since as the fetch, including the epoch value after
		// a forced full reload.
		if (Prefs.getLastTAUpdate(context) != 0) {
			List<Integer> ids = Conn.getDeletedSights(since);
			removeDeletedSights(ids);
			// A deleted sight id is removed from every saved list as the pair (0, id); putting the
			// call before || makes it run for every list and id.
			if (!ids.isEmpty() && lists != null && !lists.isEmpty()) {
				for (ItemList l : lists) {
					for (Integer id : ids) {
						listsChanged = l.removeItem(new Pair<Integer, Integer>(0, id)) || listsChanged;
					}
				}
			}
		}
	}
	
	/**
	 * Tours follow the sights pattern: deletions first, then categories and cities are replaced
	 * and tours are upserted.
	 */
	protected void handleTours() {
		currentStep++;
		Conn.sendTitle(context.getResources().getString(R.string.tours));
		Conn.sendMessage(context.getResources().getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
		
		ApplicationContext.createToursDir();
		try {
			DatabaseHandler.getInstance(context).open().createTourTablesIfNeeded();
		} catch (Exception e) {
			Log.e(TAG, "Hiba a túrák tábláinak létrehozásakor", e);
		}
		
		List<Tour> allTours = new ArrayList<Tour>();
		List<TourCity> allTourCities = new ArrayList<TourCity>();
		List<TourCategory> allTourCategories = new ArrayList<TourCategory>();
		
		boolean hasUpdate = false;
		for(String language : languages) {
			hasUpdate = Conn.checkToursUpdate(since, language) || hasUpdate;
		}
		if (Prefs.getLastTAUpdate(context) != 0) { // != 0, hogy ne szaladgáljon feleslegesen ha first start
			List<Integer> tourIds = Conn.getDeletedTours(since);
			if(!tourIds.isEmpty()) {
				TourDAO.getInstance(context).deleteAll(tourIds);
			}
		}
		// Deletions were applied before this point, so a tour both deleted and changed is removed
		// first and then written again from the fresh data.
		if(hasUpdate) {
			for(String language : languages) {
				List<Tour> tmpTours = Conn.getTours(language, since);
				
				allTours.addAll(tmpTours);
				// hátha van update
				for(Tour tour: tmpTours) {
					try {
					// When tours are not downloaded at start, a tour whose content already exists
					// on the device is marked as having an update, so its pack can be fetched
					// again later.
					if(!Conn.TOURS_DOWNLOAD_AT_START) {
						boolean isTourExists = ApplicationContext.isTourExists(tour.getId());
						tour.setHasUpdate(isTourExists);
					}
					} catch(Exception e) {
						Log.e(TAG, "Túrák feldolgozása", e);
					}
				}
				
				allTourCities.addAll(Conn.getTourCities(language));
				allTourCategories.addAll(Conn.getTourCategories(language));
			}
		
			insertOrUpdateTours(allTours, allTourCategories, allTourCities);
			
			// Packs are downloaded and unpacked only after the rows are written, one tour at a
			// time.
			if(Conn.TOURS_DOWNLOAD_AT_START) {
				for(Tour tour : allTours) {
					Conn.downloadTour(tour.getZipFile(), tour.getId());
					TourUtil.getInstance().processTourPack(tour.getId(), tour.getLanguage());
				}
			}
		}
		else {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
		}
	}
	
	/**
	 * National values: categories and stores are replaced, values are upserted by id, and server
	 * deletions are applied first.
	 */
	protected void handleNationalValues() {
		currentStep++;
		Conn.sendTitle(context.getResources().getString(R.string.national_values));
		Conn.sendMessage(context.getResources().getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
		try {
			DatabaseHandler.getInstance(context).open().createNationalValueTablesIfNeeded();
		} catch (Exception e) {
			Log.e(TAG, "Hiba a helyi érték táblák létrehozása során", e);
		}
		
		List<NationalValue> allNvs = new ArrayList<NationalValue>();
		List<NationalValue.Category> allCategories = new ArrayList<NationalValue.Category>();
		List<NationalValue.ValueStore> allStores = new ArrayList<NationalValue.ValueStore>();
		
		boolean hasUpdate = false;
		for(String language : languages) {
			hasUpdate = Conn.checkNationalValuesUpdate(since, language) || hasUpdate;
		}
		
		if (Prefs.getLastTAUpdate(context) != 0) { // != 0, hogy ne szaladgáljon feleslegesen ha first start
			List<Integer> nvIds = Conn.getDeletedNationalValues(since);
			if(!nvIds.isEmpty()) {
				NationalValueDAO.getInstance(context).deleteAll(nvIds);
			}
		}
		
		// Only values changed since the last sync are fetched, while categories and stores are
		// fetched in full for each language.
		if(hasUpdate) {
			for(String language : languages) {
				allNvs.addAll(Conn.getNationalValues(since, language));
				allCategories.addAll(Conn.getNationalValueCategories(language));
				allStores.addAll(Conn.getNationalValueStores(language));
			}
			insertOrUpdateNationalValues(allNvs, allCategories, allStores);
		}
		else {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
		}
	}
	
	/**
	 * Offers: thumbnails and rows of deleted offers are removed first, then changed offers are
	 * replaced by id.
	 */
	protected void handleOffers() {
		currentStep++;
		Conn.sendTitle(context.getResources().getString(R.string.offers));
		Conn.sendMessage(context.getResources().getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
		try {
			DatabaseHandler.getInstance(context).open().createOfferTablesIfNeeded();
		} catch (Exception e) {
			Log.e(TAG, "Hiba az ajánlatok tábláinak létrehozása során", e);
		}
		ApplicationContext.createOfferImagesDir();
		List<Offer> allOffers = new ArrayList<Offer>();
		List<OfferCategory> allCategories = new ArrayList<OfferCategory>();
		
		boolean hasUpdate = false;
		for(String language : languages) {
			hasUpdate = Conn.checkOffersUpdate(since, language) || hasUpdate;
		}
		if (Prefs.getLastTAUpdate(context) != 0) { // != 0, hogy ne szaladgáljon feleslegesen ha first start
			List<Integer> offerIds = Conn.getDeletedOffers(since);
			if(!offerIds.isEmpty()) {
				removeDeletedOffers(offerIds);
			}
		}
		if(hasUpdate) {
			for(String language : languages) {
				allCategories.addAll(Conn.getOfferCategories(language));
				// A failing offer fetch drops only that language's offers; its categories were
				// already added, and the other languages still run.
				try {
					allOffers.addAll(Conn.getOffers(since, language));
				} catch (Exception e) {
					Log.e(TAG, "Nincs egyetlen ajánlat sem!", e);
				}
			}
			insertOrUpdateOffers(allOffers, allCategories);
		}
		else {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
		}
	}
	
	/**
	 * Games find changes by comparing server and device timestamps per id instead of asking the
	 * server with since.
	 */
	protected void handleGames() {
		currentStep++;
		Conn.sendTitle(context.getResources().getString(R.string.games));
		Conn.sendMessage(context.getResources().getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
		
		ApplicationContext.createGamesDir();
		try {
			DatabaseHandler.getInstance(context).open().createGameTablesIfNeeded();
		} catch (Exception e) {
			Log.e(TAG, "Játékok tábláinak létrehozása", e);
		}
		
		List<Game> allGames = new ArrayList<Game>();
		List<GameType> allTypes = new ArrayList<GameType>();
		List<Integer> deletedIds = new ArrayList<Integer>();
		
		boolean hasUpdate = false;

		// Replaced for each language and emptied as ids are matched, so whatever remains
		// afterwards is new on the server.
		Map<Integer,Date> serverUpdateInfo = null;
		// Device timestamps merged across languages and keyed by id alone, so an id stored under
		// several languages keeps the date of the later language.
		Map<Integer,Date> deviceUpdateInfo = new HashMap<Integer, Date>();
		// Game changes are found by comparing server and device timestamps per id instead of using
		// a "since" check. The server map is replaced for every language and checked against the
		// ids stored for that language, while the device map collects the ids of every language.
		for (String lang : languages) {
			// a szerver infónak felülírja az értékét minden lang-ra
			serverUpdateInfo = Conn.gameUpdateInfo(lang); 
			
			// app-ok db-éből utolsó kitöltés update (szerver) összehasonlításához
			Map<Integer, Date> deviceUpdateInfoForLang = GameDAO.getInstance(context).selectUpdateInfo(lang);
			// Example for one language: server {1, 2, 3}, device {1, 4}. Id 1 counts as an update
			// only if its server date is after lastUpdateDate. Id 4 is queued for deletion. Ids 2
			// and 3 remain in the server map and mark an update as new games.
			deviceUpdateInfo.putAll(deviceUpdateInfoForLang);
			// ami a szerveren nem szerepel, az törölve lett
			for (Map.Entry<Integer,Date> dbGame : deviceUpdateInfoForLang.entrySet()) {
				// remove() changes the map returned by Conn, which the leftover check below
				// depends on.
				if (serverUpdateInfo.containsKey(dbGame.getKey())) {
					Date sDate = serverUpdateInfo.get(dbGame.getKey());
					// A null server date does not count as an update.
					if (sDate != null && sDate.after(lastUpdateDate)) {
						hasUpdate = true;
					}
					// ezt már nem kell ellenőrizni
					serverUpdateInfo.remove(dbGame.getKey());
				}
				else {
					// Device ids missing from this language's server list are removed below.
					deletedIds.add(dbGame.getKey());
				}
			}
			// a szerveren maradt játékok újak
			if (!serverUpdateInfo.isEmpty()) {
				// Ids left in the server map have no device row for this language, so they are new
				// games.
				hasUpdate = true;
			}
		}
		
		// Deletions apply whether or not any game changed.
		if (!deletedIds.isEmpty()) {
			removeDeletedGames(deletedIds);
		}
		
		// Once any language has a change, every language's full game list is fetched again.
		if (hasUpdate) {
			// legalább egy nyelvi verziónál van update
			for(String language : languages) {
				List<Game> games = Conn.getGames(language);
				
				allGames.addAll(games);
				for (Game game : games) {
					try {
						// Marks games whose server timestamp is newer than the stored one. A
						// missing date throws and is logged, leaving that game unmarked.
						if(!Conn.GAMES_DOWNLOAD_AT_START && deviceUpdateInfo.containsKey(game.getId())) {
							if (game.getUpdatedAtDate().after(deviceUpdateInfo.get(game.getId())))
								game.setHasUpdate(true);
						}
					} catch (Exception e) {
						Log.e(TAG, "Játékok feldolgozása", e);
					}
				}
				allTypes.addAll(Conn.getGameTypes(language));
			}
		
			insertOrUpdateGames(allGames, allTypes);
			
			// Like tours, game packs are downloaded and unpacked after the rows are written.
			if(Conn.GAMES_DOWNLOAD_AT_START) {
				for(Game game : allGames) {
					Conn.downloadGame(game.getId());
					GameUtil.getInstance().processGamePack(game.getId(), game.getLanguage());
				}
			}
		}
		else {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
		}
	}

	/**
	 * Organizers are replaced wholesale, so the write happens only when every language's fetch
	 * succeeded.
	 */
	protected void handleOrganizers() {
		currentStep++;
		Conn.sendTitle(context.getResources().getString(R.string.organizers));
		Conn.sendMessage(context.getResources().getString(R.string.msg_download_data) + currentStep + "/" + maxSteps);
		
		try {
			DatabaseHandler.getInstance(context).open().createOrganizerTablesIfNeeded();
		} catch (Exception e) {
			Log.e(TAG, "Hiba a szervezetek tábláinak létrehozásakor");
		}
		
		List<Organizer> allOrganizers = new ArrayList<Organizer>();
		
		boolean hasUpdate = false;
		for(String language : languages) {
			hasUpdate = Conn.checkOrganizerUpdate(since, language) || hasUpdate;
		}
		
		if(hasUpdate) {
			// Any failed language clears this flag, which keeps the current rows. The skipped
			// processing step is still counted, without a message.
			boolean complete = true;
			for(String language : languages) {
				try {
					allOrganizers.addAll(Conn.getOrganizers(language));
				} catch (Exception e) {
					complete = false;
					Log.e(TAG, "Nincs egyetlen szervezet sem!", e);
				}
			}
			// The stored organizers are replaced only by every language's list.
			if (complete)
				insertOrUpdateOrganizers(allOrganizers);
			else
				currentStep++;
		}
		else {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
		}
	}
	
	/**
	 * Only prepares the stamp tables; nothing is downloaded, which is why this takes one step.
	 */
	protected void handleStamps() {
		currentStep++;
		Conn.sendMessage(context.getResources().getString(R.string.msg_process_sights) + currentStep + "/" + maxSteps);
		try {
			DatabaseHandler.getInstance(context).open().createStampTablesIfNeeded();
		} catch (Exception e) {
			Log.e(TAG, "Pecsételős táblák létrehozása", e);
		}
	}
	
	/**
	 * Clears all six event tables before inserting, so events, categories and cities end up
	 * holding only this download.
	 */
	private void insertEventsIntoDb(List<NativeEvent> allEvents,
			List<EventCategory> allEventCategories,
			List<EventCity> allEventCities) {
		currentStep++;
		String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
		Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);

		// Instance, params and image tables are cleared too, though this method inserts only
		// through the category, city and native event DAOs.
		EventDAO.getInstance(context).clear();
		EventInstanceDAO.getInstance(context).clear();
		EventCategoryDAO.getInstance(context).clear();
		EventCityDAO.getInstance(context).clear();
		EventParamsDAO.getInstance(context).clear();
		EventImageDAO.getInstance(context).clear();
		
		EventCategoryDAO.getInstance(context).insertAll(allEventCategories);
		EventCityDAO.getInstance(context).insertAll(allEventCities);
		NativeEventDAO.getInstance(context).insertAll(allEvents);
	}

	/**
	 * Adds file and GPS ids to categories from a project parameter, then replaces categories,
	 * cities and regions and upserts sights.
	 */
	private void insertOrUpdateSights(List<Sight> allSights,
			List<SightCategory> allSightCategories, 
			List<EventCity> allSightCities, List<Region> allRegions) {
		currentStep++;
		String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
		Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);

		// Set fileId for SightCategories
		ProjectParam param = ProjectParamDAO.getInstance(context).selectByKey("category_file_pairs");
		if (param != null) {
			String categoryFilePairs = param.getValue();
			// The value is split on '#' into tokens of the form "categoryId:fileId,gpsId".
			// Example: "5:f1,g1" gives category 5 the file id f1 and the GPS id g1.
			StringTokenizer st = new StringTokenizer(categoryFilePairs, "#");
			while (st.hasMoreTokens()) {
				String c_f = st.nextToken();
				// A token without ':' or ',' makes substring throw, and a non-numeric id makes
				// parseInt throw; neither is caught here, so the error leaves doInBackground.
				String c_id = c_f.substring(0, c_f.indexOf(":"));
				c_f = c_f.substring(c_f.indexOf(":") + 1);
				String f_id = c_f.substring(0, c_f.indexOf(","));
				c_f = c_f.substring(c_f.indexOf(",") + 1);
				String g_id = c_f;
				SightCategory category = new SightCategory();
				category.setId(Integer.parseInt(c_id));
				// A probe category holding only the id is looked up in the list. indexOf returns
				// only the first match, so when several languages share an id, only that first
				// copy gets the ids.
				int index = allSightCategories.indexOf(category);
				if (index > -1) {
					category = allSightCategories.get(index);
					category.setFileId(f_id);
					category.setGpsId(g_id);
					allSightCategories.set(index, category);
				}
			}
		}
		
		// Categories are cleared and inserted again so that the file and GPS ids set above are
		// stored.
		SightCategoryDAO.getInstance(context).clear();
		SightCategoryDAO.getInstance(context).insertAll(allSightCategories);
		SightDAO.getInstance(context).insertOrUpdateAll(allSights);
		SightCityDAO.getInstance(context).clear();
		SightCityDAO.getInstance(context).insertAll(allSightCities);
		RegionDAO.getInstance(context).clear();
		RegionDAO.getInstance(context).insertAll(allRegions);
	}

	/**
	 * On an incremental run, each received offer is deleted with its category links and inserted
	 * again, which works as an upsert. On a first run both tables are cleared first.
	 */
	private void insertOrUpdateOffers(List<Offer> allOffers, List<OfferCategory> allCategories) {
		try {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
			
			// Category links are deleted per offer id before the offer row, so no link is left
			// pointing at an offer removed here.
			if (Prefs.getLastTAUpdate(context) != 0) { // != 0, hogy ne szaladgáljon feleslegesen ha first start
				if(!allOffers.isEmpty()) {
					for(Offer offer: allOffers) {
						OfferCategoryDAO.getInstance(context).deleteAllWithOfferId(offer.getId());
						OfferDAO.getInstance(context).delete(offer.getId());
					}
				}
			}
			else {
				OfferCategoryDAO.getInstance(context).clear();
				OfferDAO.getInstance(context).clear();
			}
			
			
			OfferCategoryDAO.getInstance(context).insertAll(allCategories);
			OfferDAO.getInstance(context).insertAll(allOffers);
		} catch (Exception e) {
			Log.e(TAG, "Ajánlatok adatbázis műveletek", e);
		}
	}
	
	/**
	 * Categories and cities are replaced, while tours are upserted. An exception is logged and
	 * leaves the writes done so far in place.
	 */
	private void insertOrUpdateTours(List<Tour> allTours, List<TourCategory> allTourCategories, List<TourCity> allTourCities) {
		try {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
			
			TourCategoryDAO.getInstance(context).clear();
			TourCategoryDAO.getInstance(context).insertAll(allTourCategories);
			TourDAO.getInstance(context).insertOrUpdateAll(allTours);
			TourCityDAO.getInstance(context).clear();
			TourCityDAO.getInstance(context).insertAll(allTourCities);
		} catch (Exception e) {
			Log.e(TAG, "Túrák adatábzis műveletek", e);
		}
	}
	
	/**
	 * On an incremental run, each received value is deleted by id and inserted again; values not
	 * received stay. On a first run the whole value table is cleared.
	 */
	private void insertOrUpdateNationalValues(List<NationalValue> allNvs, List<NationalValue.Category> allCategories, List<NationalValue.ValueStore> allStores) {
		try {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
			
			// Categories and stores are cleared on every path, because each run fetches them in
			// full.
			NationalValueCategoryDAO.getInstance(context).clear();
			NationalValueStoreDAO.getInstance(context).clear();
			
			if (Prefs.getLastTAUpdate(context) != 0) { // != 0, hogy ne szaladgáljon feleslegesen ha first start
				if(!allNvs.isEmpty()) {
					for (NationalValue nv: allNvs) {
						NationalValueDAO.getInstance(context).delete(nv.getId());
					}
				}
			}
			else {
				NationalValueDAO.getInstance(context).clear();
			}
			
			NationalValueDAO.getInstance(context).insertAll(allNvs);
			NationalValueCategoryDAO.getInstance(context).insertAll(allCategories);
			NationalValueStoreDAO.getInstance(context).insertAll(allStores);
		} catch (Exception e) {
			Log.e(TAG, "Nemzeti értékek adatbázis műveletek", e);
		}
	}

	/**
	 * Games are upserted, so rows not in this download stay until handleGames removes them as
	 * deleted; types are replaced wholesale.
	 */
	private void insertOrUpdateGames(List<Game> allGames, List<GameType> allTypes) {
		try {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);
			
			GameDAO.getInstance(context).insertOrUpdateAll(allGames);
			
			GameTypeDAO.getInstance(context).clear();
			GameTypeDAO.getInstance(context).insertAll(allTypes);
		} catch (Exception e) {
			Log.e(TAG, "Játékok adatbázis műveletek", e);
		}
	}
	
	/**
	 * Runs only after handleOrganizers has every language's list, since the table is cleared
	 * before the insert.
	 */
	private void insertOrUpdateOrganizers(List<Organizer> allOrganizers) {
		try {
			currentStep++;
			String msgProcessEvent = context.getResources().getString(R.string.msg_process_sights);
			Conn.sendMessage(msgProcessEvent + currentStep + "/" + maxSteps);

			OrganizerDAO.getInstance(context).clear();
			OrganizerDAO.getInstance(context).insertAll(allOrganizers);
		} catch (Exception e) {
			Log.e(TAG, "Szervezetek adatbázis műveletek", e);
		}
	}

	/**
	 * Thumbnails exist only when they are downloaded, so the file pass runs only then. Each file
	 * is named "<id>.jpg" in the sights folder.
	 */
	private void removeDeletedSights(List<Integer> ids) {
		if (Conn.SIGHTS_DOWNLOAD_THUMBNAILS) {
			for (Integer id : ids) {
				File file = new File(ApplicationContext.getSightsDir() + File.separator + id + ".jpg");
				try {
					// File.delete returns false for a missing file rather than throwing, so absent
					// thumbnails are passed over.
					file.delete();
				} catch (Exception e) {
				}
			}
		}
		SightDAO.getInstance(context).deleteAll(ids);
	}
	
	private void removeDeletedTours(List<Integer> ids) {
		TourDAO.getInstance(context).deleteAll(ids);
	}
	
	private void removeDeletedGames(List<Integer> ids) {
		GameDAO.getInstance(context).deleteAll(ids);
	}
	
	/**
	 * Same as removeDeletedSights, except offer images are named "<id>.png" in the offer image
	 * folder.
	 */
	private void removeDeletedOffers(List<Integer> ids) {
		if (Conn.OFFERS_DOWNLOAD_THUMBNAILS) {
			for (Integer id : ids) {
				File file = new File(ApplicationContext.getOfferImagesDir() + File.separator + id + ".png");
				try {
					file.delete();
				} catch (Exception e) {
				}
			}
		}
		OfferDAO.getInstance(context).deleteAll(ids);
	}
	
	/**
	 * Saves each listed sight's thumbnail again; a failure is logged and does not stop the other
	 * sights.
	 */
	private void changeSightsPNGtoJPG() {
		 ArrayList<Sight> lista = new ArrayList<Sight>(SightDAO.getInstance(context).get_change_thumbnail_list());
		 if (!lista.isEmpty()) {
			 for (Sight s: lista) {
				try {
					Conn.saveSightThumbnail(s);
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
			 }
		 }
	}

}
