/*
 * Fetches records and files from the content server over HttpURLConnection. Most public calls
 * build an address with url(), read it through request() and turn the JSON array into beans with
 * list(), or save a file with download(). Packs are zips fetched into the cache directory and
 * unzipped into an ApplicationContext folder. Failures end as empty lists, false or null, except
 * in getOrganizers, which throws. Push calls identify the install by a stored random token, and
 * isOnline, sendTitle and sendMessage serve the splash screen.
 */
package hu.jalmetra.EContentViewer.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import hu.jalmetra.EContentViewer.Activity.SplashActivity;
import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Bean.EventCategory;
import hu.jalmetra.EContentViewer.Bean.EventCity;
import hu.jalmetra.EContentViewer.Bean.Game.Game;
import hu.jalmetra.EContentViewer.Bean.Game.GameType;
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
import hu.jalmetra.EContentViewer.Util.Toolkit;
import hu.jalmetra.EContentViewer.db.Bean.AudioPackage;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Client of the content server (base URL: string resource server_url): JSON records, packs, files, push. */
public class Conn {

    private static final String TAG = "Conn";

    /**
     * Compile-time feature switches. All are true, so every branch guarded by one of them runs;
     * SIGHTS_DOWNLOAD_THUMBNAILS and OFFERS_DOWNLOAD_THUMBNAILS gate the image downloads below.
     */
    public static final boolean EVENTS_ENABLED = true;
    public static final boolean SIGHTS_ENABLED = true;
    public static final boolean TOURS_ENABLED = true;
    public static final boolean NATIONAL_VALUES_ENABLED = true;
    public static final boolean OFFERS_ENABLED = true;
    public static final boolean GAMES_ENABLED = true;
    public static final boolean ORGANIZERS_ENABLED = true;
    public static final boolean STAMPING_ENABLED = true;
    public static final boolean MYAPPS_SOUNDENABLED = true;
    public static final boolean PUSH_ENABLED = true;
    public static final boolean PROJECTS_RSS_ENABLED = true;
    public static final boolean SIGHTS_DOWNLOAD_THUMBNAILS = true;
    public static final boolean OFFERS_DOWNLOAD_THUMBNAILS = true;
    public static final boolean GAMES_DOWNLOAD_AT_START = true;
    public static final boolean TOURS_DOWNLOAD_AT_START = true;

    /**
     * Turns one JSON record into a bean, usually through a constructor reference. A JSONException
     * it throws makes list() skip only that record.
     */
    private interface Maker<T> {
        T make(JSONObject o) throws JSONException;
    }

    // events
    public static boolean checkEventsUpdate(String since, String lang) {
        // Fetches the records changed since the mark and only checks whether there are any.
        // Because array() returns an empty array on any failure, a network error reads as no
        // update.
        return array("api/events", "lang", lang, "since", since).length() > 0;
    }

    public static List<NativeEvent> getAllEventsReduced(String lang) {
        // Records are parsed first, then each event's image is saved as <eventId>.png. A failed
        // image download is logged, but the event stays in the list.
        List<NativeEvent> events = list(NativeEvent::new, array("api/events", "lang", lang));
        for (NativeEvent event : events) {
            download("files/events/" + event.getEventId() + ".png",
                    new File(ApplicationContext.getEventImagesDir(), event.getEventId() + ".png"));
        }
        return events;
    }

    public static List<EventCategory> getEventCategories(String lang) {
        return list(EventCategory::new, array("api/event_categories", "lang", lang));
    }

    public static List<EventCity> getCities() {
        return list(EventCity::new, array("api/cities"));
    }

    // sights
    public static boolean checkSightsUpdate(String since, String lang) {
        return array("api/sights", "lang", lang, "since", since).length() > 0;
    }

    public static List<Sight> getAllSights(String lang, String since, boolean thumbnails) {
        List<Sight> sights = list(Sight::new, array("api/sights", "lang", lang, "since", since));
        // Thumbnails are fetched only when the caller asks for them and the compile-time switch is
        // also on.
        if (thumbnails && SIGHTS_DOWNLOAD_THUMBNAILS) {
            for (Sight sight : sights) {
                saveSightThumbnail(sight);
            }
        }
        return sights;
    }

    public static List<SightCategory> getSightCategories(String lang) {
        return list(SightCategory::new, array("api/sight_categories", "lang", lang));
    }

    public static List<EventCity> getSightCities(String lang) {
        // Sight cities are parsed with the EventCity constructor, so this endpoint must deliver
        // records of that shape.
        return list(EventCity::new, array("api/sight_cities", "lang", lang));
    }

    public static List<Region> getRegions(String lang) {
        return list(Region::new, array("api/regions", "lang", lang));
    }

    public static List<Integer> getDeletedSights(String since) {
        // Ids of sights removed on the server since the mark, read from deleted/sights.
        return deleted("sights", since);
    }

    public static void saveSightThumbnail(Sight sight) {
        download("files/sights/" + sight.getId() + ".jpg",
                new File(ApplicationContext.getSightsDir(), sight.getId() + ".jpg"));
    }

    // tours
    public static boolean checkToursUpdate(String since, String lang) {
        return array("api/tours", "lang", lang, "since", since).length() > 0;
    }

    public static List<Tour> getTours(String lang, String since) {
        return list(Tour::new, array("api/tours", "lang", lang, "since", since));
    }

    public static List<TourCity> getTourCities(String lang) {
        return list(TourCity::new, array("api/tour_cities", "lang", lang));
    }

    public static List<TourCategory> getTourCategories(String lang) {
        return list(TourCategory::new, array("api/tour_categories", "lang", lang));
    }

    public static List<Integer> getDeletedTours(String since) {
        return deleted("tours", since);
    }

    public static void downloadTour(String zipFile, int id) {
        // zipFile is a pack name without extension: downloadPack fetches packs/<zipFile>.zip and
        // unzips it into the tour's directory.
        downloadPack(zipFile, new File(ApplicationContext.getTourDir(id)));
    }

    // national values
    public static boolean checkNationalValuesUpdate(String since, String lang) {
        return array("api/national_values", "lang", lang, "since", since).length() > 0;
    }

    /**
     * Unlike getTours, this method takes since before lang, and swapping the two strings still
     * compiles.
     */
    public static List<NationalValue> getNationalValues(String since, String lang) {
        return list(NationalValue::new, array("api/national_values", "lang", lang, "since", since));
    }

    public static List<NationalValue.Category> getNationalValueCategories(String lang) {
        return list(NationalValue.Category::new, array("api/national_value_categories", "lang", lang));
    }

    public static List<NationalValue.ValueStore> getNationalValueStores(String lang) {
        return list(NationalValue.ValueStore::new, array("api/national_value_stores", "lang", lang));
    }

    public static List<Integer> getDeletedNationalValues(String since) {
        return deleted("national_values", since);
    }

    // offers
    public static boolean checkOffersUpdate(String since, String lang) {
        return array("api/offers", "lang", lang, "since", since).length() > 0;
    }

    public static List<Offer> getOffers(String since, String lang) {
        List<Offer> offers = list(Offer::new, array("api/offers", "lang", lang, "since", since));
        if (OFFERS_DOWNLOAD_THUMBNAILS) {
            for (Offer offer : offers) {
                download("files/offers/" + offer.getId() + ".png",
                        new File(ApplicationContext.getOfferImagesDir(), offer.getId() + ".png"));
            }
        }
        return offers;
    }

    public static List<OfferCategory> getOfferCategories(String lang) {
        return list(OfferCategory::new, array("api/offer_categories", "lang", lang));
    }

    public static List<Integer> getDeletedOffers(String since) {
        return deleted("offers", since);
    }

    // games
    public static Map<Integer, Date> gameUpdateInfo(String lang) {
        // Maps each game id to its updated_at time, parsed in the device's default time zone. A
        // record with id 7 and a readable updated_at adds 7 -> that Date. A record that lacks
        // either value, or is not an object, is logged and skipped, and a repeated id keeps the
        // later value.
        Map<Integer, Date> info = new HashMap<Integer, Date>();
        JSONArray games = array("api/games", "lang", lang);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < games.length(); i++) {
            JSONObject o = games.optJSONObject(i);
            try {
                info.put(o.getInt("id"), format.parse(o.getString("updated_at")));
            } catch (Exception e) {
                Log.e(TAG, "game update info", e);
            }
        }
        return info;
    }

    public static List<Game> getGames(String lang) {
        // Uses the same endpoint as gameUpdateInfo but parses full Game objects, each followed by
        // a download of its <id>.png image.
        List<Game> games = list(Game::new, array("api/games", "lang", lang));
        for (Game game : games) {
            download("files/games/" + game.getId() + ".png",
                    new File(ApplicationContext.getGamesDir(), game.getId() + ".png"));
        }
        return games;
    }

    public static List<GameType> getGameTypes(String lang) {
        return list(GameType::new, array("api/game_types", "lang", lang));
    }

    public static void downloadGame(int id) {
        // For id 5 this fetches packs/game_5.zip and unzips it into getGameDir(5).
        downloadPack("game_" + id, new File(ApplicationContext.getGameDir(id)));
    }

    // organizers
    public static boolean checkOrganizerUpdate(String since, String lang) {
        return array("api/organizers", "lang", lang, "since", since).length() > 0;
    }

    /** Throws when the request fails: the caller replaces every stored organizer with the lists. */
    public static List<Organizer> getOrganizers(String lang) throws IOException, JSONException {
        String body = request("GET", url("api/organizers", "lang", lang));
        // request() returns null both for network errors and for non-200 statuses, so either
        // becomes an IOException. A body that is not a JSON array throws JSONException, while
        // single bad records are still only skipped by list().
        if (body == null)
            throw new IOException("api/organizers: no answer for " + lang);
        return list(Organizer::new, new JSONArray(body));
    }

    // editor audio
    public static ArrayList<AudioPackage> checkAudioFiles(ArrayList<Integer> projectIds) {
        // Requests every audio package and keeps those whose project_id is in projectIds. A record
        // without a readable project_id is logged and skipped.
        ArrayList<AudioPackage> packages = new ArrayList<AudioPackage>();
        JSONArray all = array("api/audio_packages");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            try {
                // contains compares the boxed Integer by value, so ids match no matter which
                // Integer objects the list holds.
                if (projectIds.contains(o.getInt("project_id"))) {
                    packages.add(new AudioPackage(o));
                }
            } catch (JSONException e) {
                Log.e(TAG, "audio package", e);
            }
        }
        return packages;
    }

    public static boolean isAudioFilesDownload(String lang) {
        // list() returns null when audio/<lang> is missing or is not a directory, so that case and
        // an empty directory both count as not downloaded.
        String[] files = new File(ApplicationContext.getAudioDir(), lang).list();
        return files != null && files.length > 0;
    }

    public static String downloadAudioFiles(int projectId, String lang) {
        // For project 3 and lang hu, packs/audio_3_hu.zip is saved in the cache directory and its
        // path returned. Unlike downloadPack, the zip is neither unzipped nor deleted here, so the
        // caller owns the file; null means the download failed.
        String name = "audio_" + projectId + "_" + lang;
        File zip = new File(ApplicationContext.getAppContext().getCacheDir(), name + ".zip");
        return download("packs/" + name + ".zip", zip) ? zip.getPath() : null;
    }

    // push
    public static List<PushChannel> getAllPushChannels() {
        return list(PushChannel::new, array("api/push_channels"));
    }

    public static boolean registerToChannel(PushChannel channel, String lang) {
        return push("push/register", channel, lang, true);
    }

    public static boolean unRegisterToChannel(PushChannel channel, String lang) {
        return push("push/unregister", channel, lang, false);
    }

    /**
     * Sends the channel id, language and device token as query parameters of a body-less POST.
     * Success needs a 200 answer whose JSON has success true, and only then is the subscription
     * flag written, so a failed call leaves Prefs unchanged.
     */
    private static boolean push(String path, PushChannel channel, String lang, boolean subscribed) {
        Context ctx = ApplicationContext.getAppContext();
        String body = request("POST", url(path, "channel", String.valueOf(channel.getId()), "lang", lang,
                "device", deviceToken(ctx)));
        try {
            if (body == null || !new JSONObject(body).optBoolean("success")) {
                return false;
            }
        } catch (JSONException e) {
            Log.e(TAG, path, e);
            return false;
        }
        Prefs.setPushSubscribed(ctx, subscribed);
        return true;
    }

    /**
     * A random UUID is made on first use and kept in the conn preferences, so every later register
     * or unregister call names the same device.
     */
    private static String deviceToken(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("conn", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the next call reads the token back.
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }

    // connectivity and splash progress
    public static int isOnline() {
        ConnectivityManager cm = (ConnectivityManager) ApplicationContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() != ConnectivityManager.TYPE_MOBILE || ApplicationContext.isUseMobileData() ? 2 : 0;
    }

    public static void sendTitle(String title) {
        // Progress text reaches the splash screen only when it is the active activity; otherwise
        // the call does nothing.
        Activity activity = ApplicationContext.getInstance().getActiveActivity();
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).showTitle(title);
        }
    }

    public static void sendMessage(String message) {
        Activity activity = ApplicationContext.getInstance().getActiveActivity();
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).showMessage(message);
        }
    }

    // HTTP
    public static String httpGet(String pathOrUrl) {
        // Accepts a server-relative path or a full http(s) address and returns the body, or null
        // on failure.
        return request("GET", url(pathOrUrl));
    }

    public static boolean download(String path, File target) {
        HttpURLConnection c = null;
        try {
            c = open("GET", url(path));
            // On a non-200 status nothing is written and any existing target file is kept.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Missing folders are created so files can be saved on first run.
            target.getParentFile().mkdirs();
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                Toolkit.copy(in, out);
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download " + path, e);
            // Removes a partly written file so that a broken copy is not left behind.
            target.delete();
            return false;
        } finally {
            if (c != null) c.disconnect();
        }
    }

    private static void downloadPack(String name, File targetDir) {
        // The zip goes to the cache directory and is deleted in the finally block whether the
        // download and unzip succeeded or not. Failures are only logged, so the caller cannot tell
        // whether the pack arrived.
        File zip = new File(ApplicationContext.getAppContext().getCacheDir(), name + ".zip");
        try {
            if (download("packs/" + name + ".zip", zip)) {
                targetDir.mkdirs();
                Toolkit.unzip(zip, targetDir);
            }
        } catch (IOException e) {
            Log.e(TAG, "pack " + name, e);
        } finally {
            zip.delete();
        }
    }

    private static List<Integer> deleted(String name, String since) {
        // Reads deleted/<name>?since=... An entry that is not a number becomes 0 through optInt.
        JSONArray ids = array("deleted/" + name, "since", since);
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < ids.length(); i++) {
            list.add(ids.optInt(i));
        }
        return list;
    }

    /**
     * Keeps the server's order. A record that is not an object or fails its Maker is logged and
     * left out, and an empty array gives an empty list.
     */
    private static <T> List<T> list(Maker<T> maker, JSONArray records) {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < records.length(); i++) {
            try {
                list.add(maker.make(records.getJSONObject(i)));
            } catch (JSONException e) {
                Log.e(TAG, "bad record " + records.opt(i), e);
            }
        }
        return list;
    }

    /** The JSON array at path with the given query name/value pairs; empty when the request fails. */
    private static JSONArray array(String path, String... query) {
        String body = request("GET", url(path, query));
        try {
            return body == null ? new JSONArray() : new JSONArray(body);
        } catch (JSONException e) {
            Log.e(TAG, path, e);
            return new JSONArray();
        }
    }

    private static String url(String path, String... query) {
        StringBuilder url = new StringBuilder(path.startsWith("http://") || path.startsWith("https://") ? path
                : ApplicationContext.getAppContext().getString(R.string.server_url) + path);
        try {
            // query holds name/value pairs, so it must have an even length. Names go in raw and
            // values URL-encoded: url("api/events", "lang", "hu", "since", "a b") gives server_url
            // + "api/events?lang=hu&since=a+b".
            for (int i = 0; i < query.length; i += 2) {
                url.append(i == 0 ? '?' : '&').append(query[i]).append('=')
                        .append(URLEncoder.encode(query[i + 1], "UTF-8"));
            }
        } catch (IOException e) {
            // Java always supports UTF-8, so this only turns the checked encoding exception into
            // an unchecked one.
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    private static HttpURLConnection open(String method, String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // The connect timeout is 10 s and the read timeout 30 s. A slow server therefore ends in
        // an IOException, which the callers turn into null or false.
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        c.setRequestMethod(method);
        if ("POST".equals(method)) {
            c.setDoOutput(true);
            // Opening and closing the output stream sends the POST with an empty body; every
            // parameter travels in the query string.
            c.getOutputStream().close();
        }
        return c;
    }

    /** The response body as UTF-8, or null on an error or a status other than 200. */
    private static String request(String method, String url) {
        HttpURLConnection c = null;
        try {
            c = open(method, url);
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, method + " " + url + ": " + c.getResponseCode());
                return null;
            }
            // The whole body is buffered in memory before decoding, which suits JSON answers;
            // files go through download() instead.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = c.getInputStream();
            try {
                Toolkit.copy(in, out);
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, method + " " + url, e);
            return null;
        } finally {
            // The connection is released on every path, including the early return for a bad
            // status.
            if (c != null) c.disconnect();
        }
    }
}
