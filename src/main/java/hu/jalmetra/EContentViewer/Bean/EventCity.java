/*
 * Holds a city's id and name, read from a server JSON object or left empty by the no-argument
 * constructor.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

import org.json.JSONException;
import org.json.JSONObject;

/** A city of events or sights. */
public class EventCity extends BeanBase {

    private int id;
    private String name;

    public EventCity() {
    }

    public EventCity(JSONObject o) throws JSONException {
        // A missing id throws JSONException; a missing name becomes "".
        id = o.getInt("id");
        name = o.optString("name");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
