/*
 * Holds a game record read from server JSON, with the levels, items, tasks and map file that other
 * code fills in later through the setters. The JSON constructor requires id, lang, name and
 * updated_at and defaults the descriptions to "". parseDate turns the server's updated_at text
 * into a Date, or null.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A game in one language: the server record plus the levels, items and tasks of its pack. */
public class Game {

    private int id;
    private String language;
    private String name;
    private String shortDescription;
    private String longDescription;
    private String updatedAt;
    /**
     * False until setHasUpdate is called.
     */
    private boolean hasUpdate;
    private String mapFile;
    /**
     * The three lists start empty, never null; the setters replace the list objects as given.
     */
    private List<GameLevel> levels = new ArrayList<>();
    private List<GameItem> items = new ArrayList<>();
    private List<GameTask> tasks = new ArrayList<>();

    public Game(int id, String language, String name, String shortDescription, String longDescription, String updatedAt) {
        this.id = id;
        this.language = language;
        this.name = name;
        this.shortDescription = shortDescription;
        this.longDescription = longDescription;
        this.updatedAt = updatedAt;
    }

    public Game(JSONObject o) throws JSONException {
        // A missing id, lang, name or updated_at throws JSONException; missing descriptions become
        // "".
        this(o.getInt("id"), o.getString("lang"), o.getString("name"), o.optString("short_description"),
                o.optString("long_description"), o.getString("updated_at"));
    }

    /** "yyyy-MM-dd HH:mm:ss" as the server writes it; null if it does not parse. */
    public static Date parseDate(String value) {
        try {
            // A new formatter is made on each call with the default locale; text that doesn't
            // match, such as "abc", gives null.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Date getUpdatedAtDate() {
        // Parsed again on every call from the stored text; null when updatedAt doesn't parse.
        return parseDate(updatedAt);
    }

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getMapFile() {
        return mapFile;
    }

    public void setMapFile(String mapFile) {
        this.mapFile = mapFile;
    }

    public List<GameLevel> getLevels() {
        return levels;
    }

    public void setLevels(List<GameLevel> levels) {
        this.levels = levels;
    }

    public List<GameItem> getItems() {
        return items;
    }

    public void setItems(List<GameItem> items) {
        this.items = items;
    }

    public List<GameTask> getTasks() {
        return tasks;
    }

    public void setTasks(List<GameTask> tasks) {
        this.tasks = tasks;
    }
}
