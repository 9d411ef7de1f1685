/*
 * Holds one row of the events table in one language. The JSON constructor reads the column names
 * as keys, and the no-argument constructor leaves every field at its default. Fields are exposed
 * through getters only.
 */
package hu.jalmetra.EContentViewer.db.Bean;

import org.json.JSONException;
import org.json.JSONObject;

/** An event in one language (a row of the events table). */
public class Event extends BeanBase {

    protected int eventId;
    protected String lang;
    protected String title;
    protected String location;
    protected double latitude;
    protected double longitude;

    public Event() {
    }

    /**
     * Only id is required: it throws JSONException when absent. Missing text becomes an empty
     * string and missing coordinates become 0.
     */
    public Event(JSONObject o) throws JSONException {
        eventId = o.getInt("id");
        lang = o.optString("lang");
        title = o.optString("title");
        location = o.optString("location");
        latitude = o.optDouble("latitude", 0);
        longitude = o.optDouble("longitude", 0);
    }

    public int getEventId() {
        return eventId;
    }

    public String getLang() {
        return lang;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
