/*
 * Stores the app's settings and saved state in one private SharedPreferences file through static
 * methods. Simple values go in as booleans, longs, ints or strings. Lists of beans are turned into
 * JSON arrays, stored as their text and parsed back on read. Reads never throw: a missing or
 * unparsable array yields an empty one, and a bean that fails to convert ends its loop with a log
 * entry. Writes go through apply, so later reads see them at once while the disk write happens in
 * the background.
 */
package hu.jalmetra.EContentViewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import hu.jalmetra.EContentViewer.Bean.Game.GameSave;
import hu.jalmetra.EContentViewer.Bean.Game.GameState;
import hu.jalmetra.EContentViewer.Bean.ItemList;
import hu.jalmetra.EContentViewer.db.Bean.PushChannel;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/** The app's settings and saved state; lists, game states and saves are kept as JSON arrays. */
public class Prefs {

    private static final String TAG = "Prefs";
    /**
     * Preference keys. FAVOURITES and RATED are prefixes completed by a language code, so
     * favourites for en live under favourites_en.
     */
    private static final String LAST_TA_UPDATE = "last_ta_update", DB_VERSION = "ta_db_version", LISTS = "lists",
            FAVOURITES = "favourites_", RATED = "rated_", SIGHTS_DELETE_AND_UPDATE = "sights_delete_and_update",
            SIGHTS_MIGRATE_TO_JPG = "sights_migrate_to_jpg", PUSH_SUBSCRIBED = "push_subscribed",
            PUSH_CHANNELS = "push_channels", AUTO_UPDATE = "auto_update", USE_MOBILE_DATA = "use_mobile_data",
            CONTENT_LANG = "content_lang", GAME_STATES = "game_states", GAME_SAVES = "game_saves";

    /**
     * Every access opens the same named file in private mode, so all reads and writes meet in one
     * store.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("hu.jalmetra.econtentviewer", Context.MODE_PRIVATE);
    }

    /**
     * A missing key defaults to "[]", giving an empty array. Stored text that is not a JSON array
     * is logged and also gives an empty array.
     */
    private static JSONArray readArray(Context ctx, String key) {
        try {
            return new JSONArray(prefs(ctx).getString(key, "[]"));
        } catch (JSONException e) {
            Log.e(TAG, "Bad stored list " + key, e);
            return new JSONArray();
        }
    }

    /**
     * The stored type follows the runtime type of value, and the matching getter must be used to
     * read it back. saveLastTAUpdate passes a long, which is boxed to Long, stored with putLong
     * and read by getLastTAUpdate with getLong. Anything else, JSONArray included, is stored as
     * its toString text.
     */
    private static void put(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = prefs(ctx).edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else
            editor.putString(key, value.toString());
        // apply updates the in-memory values at once, writes to disk asynchronously and reports no
        // success result.
        editor.apply();
    }

    public static long getLastTAUpdate(Context ctx) {
        // Returns 0 when no update time has been saved yet.
        return prefs(ctx).getLong(LAST_TA_UPDATE, 0);
    }

    public static void saveLastTAUpdate(Context ctx, long time) {
        put(ctx, LAST_TA_UPDATE, time);
    }

    public static void saveDbVersion(Context ctx, int version) {
        put(ctx, DB_VERSION, version);
    }

    /**
     * A JSONException stops the loop but keeps what was read so far. e.g. if the second entry of a
     * three-element array is not an object, only the first list is returned.
     */
    public static List<ItemList> getLists(Context ctx) {
        List<ItemList> lists = new ArrayList<ItemList>();
        JSONArray array = readArray(ctx, LISTS);
        try {
            for (int i = 0; i < array.length(); i++)
                lists.add(ItemList.fromJson(array.getJSONObject(i)));
        } catch (JSONException e) {
            Log.e(TAG, "getLists", e);
        }
        return lists;
    }

    /**
     * If toJson fails for one list, the array built so far is still stored. It replaces the
     * previous lists with only the items before the failing one.
     */
    public static void saveLists(Context ctx, List<ItemList> lists) {
        JSONArray array = new JSONArray();
        try {
            for (ItemList list : lists)
                array.put(list.toJson());
        } catch (JSONException e) {
            Log.e(TAG, "saveLists", e);
        }
        put(ctx, LISTS, array);
    }

    /** Ids of the contents marked as favourite in the given language. */
    public static ArrayList<Integer> getFavouriteListItems(Context ctx, String lang) {
        return getIds(ctx, FAVOURITES + lang);
    }

    /** Ids of the contents the user has rated in the given language. */
    public static ArrayList<Integer> getRatedListItems(Context ctx, String lang) {
        return getIds(ctx, RATED + lang);
    }

    /**
     * optInt turns an entry that is not a number into 0, so [3,"x"] reads as 3 and 0.
     */
    private static ArrayList<Integer> getIds(Context ctx, String key) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        JSONArray array = readArray(ctx, key);
        for (int i = 0; i < array.length(); i++)
            ids.add(array.optInt(i));
        return ids;
    }

    public static boolean getSightsDeleteAndUpdate(Context ctx) {
        return prefs(ctx).getBoolean(SIGHTS_DELETE_AND_UPDATE, false);
    }

    public static void saveSightsDeleteAndUpdate(Context ctx, boolean value) {
        put(ctx, SIGHTS_DELETE_AND_UPDATE, value);
    }

    public static boolean getSightsMigrateToJpg(Context ctx) {
        return prefs(ctx).getBoolean(SIGHTS_MIGRATE_TO_JPG, false);
    }

    public static void setSightsMigrateToJpg(Context ctx, boolean value) {
        put(ctx, SIGHTS_MIGRATE_TO_JPG, value);
    }

    public static boolean isPushSubscribed(Context ctx) {
        return prefs(ctx).getBoolean(PUSH_SUBSCRIBED, false);
    }

    public static void setPushSubscribed(Context ctx, boolean value) {
        put(ctx, PUSH_SUBSCRIBED, value);
    }

    public static void savePushChannels(Context ctx, ArrayList<PushChannel> channels) {
        JSONArray array = new JSONArray();
        try {
            for (PushChannel channel : channels)
                array.put(channel.toJson());
        } catch (JSONException e) {
            Log.e(TAG, "savePushChannels", e);
        }
        put(ctx, PUSH_CHANNELS, array);
    }

    public static boolean getAutoUpdate(Context ctx) {
        // Auto update and mobile data use default to true when never saved; the other flags here
        // default to false.
        return prefs(ctx).getBoolean(AUTO_UPDATE, true);
    }

    public static void saveAutoUpdate(Context ctx, boolean value) {
        put(ctx, AUTO_UPDATE, value);
    }

    public static boolean getUseMobileData(Context ctx) {
        return prefs(ctx).getBoolean(USE_MOBILE_DATA, true);
    }

    public static void saveUseMobileData(Context ctx, boolean value) {
        put(ctx, USE_MOBILE_DATA, value);
    }

    public static String getContentLang(Context ctx, String defaultLang) {
        // Returns defaultLang until a language has been saved.
        return prefs(ctx).getString(CONTENT_LANG, defaultLang);
    }

    public static void saveContentLang(Context ctx, String lang) {
        put(ctx, CONTENT_LANG, lang);
    }

    /**
     * Game states and saves follow the same read and write pattern as the lists.
     */
    public static List<GameState> getGameStates(Context ctx) {
        List<GameState> states = new ArrayList<GameState>();
        JSONArray array = readArray(ctx, GAME_STATES);
        try {
            for (int i = 0; i < array.length(); i++)
                states.add(GameState.fromJson(array.getJSONObject(i)));
        } catch (JSONException e) {
            Log.e(TAG, "getGameStates", e);
        }
        return states;
    }

    public static void saveGameStates(Context ctx, List<GameState> states) {
        JSONArray array = new JSONArray();
        try {
            for (GameState state : states)
                array.put(state.toJson());
        } catch (JSONException e) {
            Log.e(TAG, "saveGameStates", e);
        }
        put(ctx, GAME_STATES, array);
    }

    public static List<GameSave> getGameSaves(Context ctx) {
        List<GameSave> saves = new ArrayList<GameSave>();
        JSONArray array = readArray(ctx, GAME_SAVES);
        try {
            for (int i = 0; i < array.length(); i++)
                saves.add(GameSave.fromJson(array.getJSONObject(i)));
        } catch (JSONException e) {
            Log.e(TAG, "getGameSaves", e);
        }
        return saves;
    }

    public static void saveGameSaves(Context ctx, List<GameSave> saves) {
        JSONArray array = new JSONArray();
        try {
            for (GameSave save : saves)
                array.put(save.toJson());
        } catch (JSONException e) {
            Log.e(TAG, "saveGameSaves", e);
        }
        put(ctx, GAME_SAVES, array);
    }
}
