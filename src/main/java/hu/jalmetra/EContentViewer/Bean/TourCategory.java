/*
 * Holds a tour category's id, language and name from a JSON object; the fields are fixed after
 * construction.
 */
package hu.jalmetra.EContentViewer.Bean;

import org.json.JSONException;
import org.json.JSONObject;

/** A tour category in one language. */
public class TourCategory {
    private final int id;
    private final String lang;
    private final String name;

    /**
     * A missing id or lang throws JSONException; a missing name becomes an empty string.
     */
    public TourCategory(JSONObject o) throws JSONException {
        id = o.getInt("id");
        lang = o.getString("lang");
        name = o.optString("name");
    }

    public int getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }
}
