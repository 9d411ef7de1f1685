/*
 * An offer read from a JSON object or made empty by the no-argument constructor, exposing
 * read-only getters.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

import org.json.JSONException;
import org.json.JSONObject;

/** An offer in one language (ids are shared by the languages). */
public class Offer extends BeanBase {

    private int id;
    private String lang;
    private String name;
    private String shortDescription;
    private String longDescription;

    /**
     * Leaves the strings null, whereas the JSON constructor gives "" for missing keys.
     */
    public Offer() {
    }

    /**
     * Only id is required; getInt throws JSONException without it, and the other keys fall back to
     * "".
     */
    public Offer(JSONObject o) throws JSONException {
        id = o.getInt("id");
        lang = o.optString("lang");
        name = o.optString("name");
        shortDescription = o.optString("short_description");
        longDescription = o.optString("long_description");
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

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }
}
