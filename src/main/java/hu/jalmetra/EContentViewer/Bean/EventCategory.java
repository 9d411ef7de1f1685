/*
 * Holds an event category's id, language and name, read from a server JSON object or left empty by
 * the no-argument constructor.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

import org.json.JSONException;
import org.json.JSONObject;

/** An event category in one language (ids are shared by the languages). */
public class EventCategory extends BeanBase {

    private int id;
    private String lang;
    private String name;

    public EventCategory() {
    }

    public EventCategory(JSONObject o) throws JSONException {
        // The id is required and getInt throws when it is missing; optString gives "" for a
        // missing lang or name.
        id = o.getInt("id");
        lang = o.optString("lang");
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
