/*
 * Application subclass that holds process-wide static state: languages, settings loaded from
 * Prefs, page ids read from ProjectParam rows, storage paths under the files directory, and the
 * RSS download. onCreate stores the instance first, and every static helper that reads a param, a
 * DAO, a Prefs value or a path goes through that instance, so those helpers work only after
 * onCreate has run. Lifecycle callbacks track the last resumed activity so code outside any
 * activity can reach the screen in front. downloadRssFeedItems walks each collecting project's
 * feed with a pull parser and stores one row per item.
 */
package hu.jalmetra.EContentViewer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.widget.Toast;

import hu.jalmetra.EContentViewer.Activity.ContentViewActivity;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Util.ContentParser;
import hu.jalmetra.EContentViewer.db.Bean.Event;
import hu.jalmetra.EContentViewer.db.Bean.Project;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.Bean.RssFeedItems;
import hu.jalmetra.EContentViewer.db.Conn;
import hu.jalmetra.EContentViewer.db.DAO.ProjectDAO;
import hu.jalmetra.EContentViewer.db.DAO.ProjectParamDAO;
import hu.jalmetra.EContentViewer.db.DAO.RssFeedItemsDAO;
import hu.jalmetra.EContentViewer.Pages.PageFactory;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The application: languages, settings, page ids from the project params, the app's directories and
 * the page factory.
 */
public class ApplicationContext extends Application {

    private static final String TAG = "ApplicationContext";

    /** How the home page shows highlighted events: "large-card" or "small-card". */
    public static final String EVENT_CARD_TYPE = "small-card";
    /** How highlighted events are chosen: "params" or "category". */
    public static final String HIGHLIGHED_SELECTION_MODE = "params";
    private static final String DEFAULT_LANG = "hu";

    /**
     * Set in onCreate; null before that.
     */
    private static ApplicationContext instance;
    public static Typeface typeface;
    /**
     * Both page ids are read from project params in onCreate; 0 when the param is missing.
     */
    public static int contentListItemPage;
    public static int contentFullPage;
    /** The next pages of the listed children, by list content id. */
    public static SparseArray<ArrayList<Integer>> parentNextPages = new SparseArray<ArrayList<Integer>>();

    /**
     * Both start at DEFAULT_LANG; onCreate sets both to the saved content language.
     */
    private static String appLang = DEFAULT_LANG;
    private static String contentLang = DEFAULT_LANG;
    private static boolean autoUpdateCheck;
    private static boolean useMobileData;
    private static boolean ready;
    private static boolean editorSoundDownloaded;
    private static int defaultHelp;
    private static int defaultProject;
    private static Event selectedEvent;
    private static Game selectedGame;
    private static int selectedGameLevel;

    /**
     * Last resumed activity; cleared only when that same activity is destroyed.
     */
    private Activity activeActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: getParam and the setters below reach the database and Prefs through
        // instance.
        instance = this;
        typeface = Typeface.SANS_SERIF;
        parentNextPages = new SparseArray<ArrayList<Integer>>();
        contentLang = Prefs.getContentLang(this, DEFAULT_LANG);
        // The UI language follows the saved content language at start; setAppLang changes it only
        // in memory.
        appLang = contentLang;
        autoUpdateCheck = Prefs.getAutoUpdate(this);
        useMobileData = Prefs.getUseMobileData(this);
        contentListItemPage = getParam("list_item_page");
        contentFullPage = getParam("full_page");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Destroy clears the field only if it still points to that activity, so destroying an
            // older activity doesn't drop a newer resumed one.
            public void onActivityResumed(Activity activity) { activeActivity = activity; }
            public void onActivityDestroyed(Activity activity) { if (activeActivity == activity) activeActivity = null; }
            public void onActivityCreated(Activity activity, Bundle bundle) { }
            public void onActivityStarted(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
        });
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public Activity getActiveActivity() {
        return activeActivity;
    }

    public float getDeviceDensity() {
        return getResources().getDisplayMetrics().density;
    }

    /** Font size of the pages in percent. */
    public int getFontSize() {
        return 100;
    }

    public static Class<?> getContentViewActivityClass() {
        return ContentViewActivity.class;
    }

    public static PageFactory getPageFactory() {
        // A new factory is built on each call.
        return new hu.jalmetra.zooguideszeged.Pages.PageFactory(instance);
    }

    public static ContentParser getContentParser() {
        return new ContentParser();
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean useBuiltInZoom() {
        return false;
    }

    public static void showLittleMessage(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    // Languages

    public static String getAppLang() {
        return appLang;
    }

    public static void setAppLang(String lang) {
        appLang = lang;
    }

    public static String getContentLang() {
        return contentLang;
    }

    /**
     * Saved to Prefs, so onCreate restores it on the next start.
     */
    public static void setContentLang(String lang) {
        contentLang = lang;
        Prefs.saveContentLang(instance, lang);
    }

    /** The project's languages: code -> its name (the string resource named by the code, else the code). */
    public static Map<String, String> getAvailableContentLang() {
        // Hashtable keeps no order; KeyValueAdapter sorts the keys when listing them.
        Map<String, String> langs = new Hashtable<String, String>();
        for (String lang : ProjectDAO.getInstance(instance).getAvailableLanguages()) {
            // getIdentifier returns 0 when no string resource has that name, so a code with no
            // resource maps to itself, e.g. "xx" -> "xx".
            int id = instance.getResources().getIdentifier(lang, "string", instance.getPackageName());
            langs.put(lang, id > 0 ? instance.getString(id) : lang);
        }
        return langs;
    }

    public static void updateLanguage() {
        updateLanguage(instance);
    }

    /** Puts the app language into the context's resources. */
    public static void updateLanguage(Context ctx) {
        // Locale.setDefault also changes the process default locale, which affects date and number
        // formatting elsewhere.
        Locale locale = new Locale(appLang);
        Locale.setDefault(locale);
        // The current configuration is copied and the copy changed, then applied with
        // updateConfiguration.
        Configuration config = new Configuration(ctx.getResources().getConfiguration());
        config.setLocale(locale);
        ctx.getResources().updateConfiguration(config, ctx.getResources().getDisplayMetrics());
    }

    // Settings and state

    public static boolean getAutoUpdateCheck() {
        return autoUpdateCheck;
    }

    public static void setAutoUpdateCheck(boolean value) {
        autoUpdateCheck = value;
    }

    public static boolean isUseMobileData() {
        return useMobileData;
    }

    public static void setUseMobileData(boolean value) {
        useMobileData = value;
        Prefs.saveUseMobileData(instance, value);
    }

    public static boolean getAutoRemoveOldEvents() {
        return true;
    }

    public static long getApplicationLastUpdate() {
        return Prefs.getLastTAUpdate(instance);
    }

    public static void setReady(boolean value) {
        ready = value;
    }

    public static void setEditorSoundDownloaded(boolean value) {
        editorSoundDownloaded = value;
    }

    public static void setDefaultHelp(int helpPage) {
        defaultHelp = helpPage;
    }

    public static void setDefaultProject(int projectId) {
        defaultProject = projectId;
    }

    public static void setSelectedEvent(Event event) {
        selectedEvent = event;
    }

    public static void setSelectedGame(Game game) {
        selectedGame = game;
    }

    public static int getSelectedGameLevel() {
        return selectedGameLevel;
    }

    // Page ids from the project params

    private static int getParam(String key) {
        ProjectParam param = ProjectParamDAO.getInstance(instance).selectByKey(key);
        // A missing param gives 0; a value that isn't an integer throws NumberFormatException.
        return param == null ? 0 : Integer.parseInt(param.getValue());
    }

    /**
     * Every language gets the same first_page param.
     */
    public static int getFirstPageId(String lang) {
        return getParam("first_page");
    }

    public static int getEventPage() {
        return getParam("event_page");
    }

    public static int getOfferPage() {
        return getParam("offer_page");
    }

    public static int getSightPage() {
        return getParam("sight_page");
    }

    public static int getTourPage() {
        return getParam("tour_page");
    }

    public static int getLatnivalokAlapRendezes(String lang) {
        return getParam("latnivalok_alap_rendezes");
    }

    public static int getEsemenyekAlapRendezes(String lang) {
        return getParam("esemenyek_alap_rendezes");
    }

    public static int getEsemenyekDinamikusListalap(String lang) {
        return getParam("esemenyek_dinamikus_listalap");
    }

    // Directories

    public static String getAppPath() {
        // Every other path below is built under the app's private files directory.
        return instance.getFilesDir().getAbsolutePath();
    }

    public static String getEventImagesDir() {
        return getAppPath() + File.separator + "events";
    }

    public static String getOfferImagesDir() {
        return getAppPath() + File.separator + "offers";
    }

    public static String getSightsDir() {
        return getAppPath() + File.separator + "sights";
    }

    public static String getToursDir() {
        return getAppPath() + File.separator + "tours";
    }

    public static String getTourDir(int id) {
        return getToursDir() + File.separator + id;
    }

    public static String getGamesDir() {
        return getAppPath() + File.separator + "games";
    }

    /**
     * getGameDir(12) gives <files>/games/12, and isGameExists(12) checks for
     * <files>/games/12/game_12.json.
     */
    public static String getGameDir(int id) {
        return getGamesDir() + File.separator + id;
    }

    public static String getAudioDir() {
        return getAppPath() + File.separator + "audio";
    }

    private static String getRssDir() {
        return getAppPath() + File.separator + "rss";
    }

    public static void createEventImagesDir() {
        // mkdirs also creates missing parent directories.
        new File(getEventImagesDir()).mkdirs();
    }

    public static void createOfferImagesDir() {
        new File(getOfferImagesDir()).mkdirs();
    }

    public static void createSightsDir() {
        new File(getSightsDir()).mkdirs();
    }

    public static void createToursDir() {
        new File(getToursDir()).mkdirs();
    }

    public static void createGamesDir() {
        new File(getGamesDir()).mkdirs();
    }

    public static void emptyEventImagesDir() {
        File[] files = new File(getEventImagesDir()).listFiles();
        // listFiles returns null when the directory doesn't exist, so nothing is deleted then;
        // only entries directly inside are removed.
        if (files != null)
            for (File file : files)
                file.delete();
    }

    public static boolean isGameExists(int id) {
        return new File(getGameDir(id), "game_" + id + ".json").exists();
    }

    public static boolean isTourExists(int id) {
        String[] files = new File(getTourDir(id)).list();
        // A tour counts as present when its directory exists and holds at least one entry.
        return files != null && files.length > 0;
    }

    // RSS

    /** Downloads the RSS feeds when none are stored yet (e.g. the start had no connection). */
    public void maybeDownloadRssData() {
        // Any nonzero isOnline result counts as online; the download runs on the calling thread
        // only when RSS is collected and no items are stored yet for the content language.
        if (Conn.isOnline() != 0 && ProjectDAO.getInstance(this).isThereAnyCollectRss()
                && RssFeedItemsDAO.getInstance(this).selectAll(contentLang).isEmpty())
            downloadRssFeedItems();
    }

    /** Downloads and stores the items of the feeds of the projects that collect RSS. */
    public static void downloadRssFeedItems() {
        // Locale.US keeps English day and month names parseable even after updateLanguage changes
        // the default locale.
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        for (Project project : ProjectDAO.getInstance(instance).selectCollectRss()) {
            // A project whose feed can't be fetched is skipped; the others still run.
            String xml = Conn.httpGet(project.getRss_url());
            if (xml == null)
                continue;
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                // Each title met outside an item sets channel, and each new item takes the current
                // value as its organizer.
                String channel = "";
                RssFeedItems item = null;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    String tag = parser.getName();
                    if (event == XmlPullParser.START_TAG && "item".equals(tag)) {
                        item = new RssFeedItems();
                        item.setProjectId(project.getId());
                        item.setLang(contentLang);
                        item.setOrganizer(channel);
                    } else if (event == XmlPullParser.START_TAG && "enclosure".equals(tag) && item != null) {
                        // The image file is named from the absolute hash of its URL, so the same
                        // URL always maps to the same file and a later download overwrites it.
                        File image = new File(getRssDir(), Math.abs(parser.getAttributeValue(null, "url").hashCode()) + ".jpg");
                        new File(getRssDir()).mkdirs();
                        // The image path is set only when the download succeeds.
                        if (Conn.download(parser.getAttributeValue(null, "url"), image))
                            item.setImgPath(image.getAbsolutePath());
                    } else if (event == XmlPullParser.START_TAG) {
                        // next() consumes the element's text, so the loop's own next() moves past
                        // it; an element with no text gets "".
                        String text = parser.next() == XmlPullParser.TEXT ? parser.getText().trim() : "";
                        if (item == null && "title".equals(tag))
                            channel = text;
                        else if (item != null && "title".equals(tag))
                            item.setTitle(text);
                        else if (item != null && "link".equals(tag))
                            item.setLink(text);
                        else if (item != null && "description".equals(tag))
                            item.setDescription(text);
                        else if (item != null && "pubDate".equals(tag))
                            item.setPubDate(rfc822.parse(text).getTime());
                    } else if (event == XmlPullParser.END_TAG && "item".equals(tag)) {
                        // Each item is stored when its closing tag is reached, then cleared so
                        // later tags outside an item don't touch it.
                        RssFeedItemsDAO.getInstance(instance).insert(item);
                        item = null;
                    }
                }
            } catch (Exception e) {
                // A failure stops only this project's feed; the loop goes on with the next
                // project.
                Log.e(TAG, "RSS feed of project " + project.getId(), e);
            }
        }
    }
}
