/*
 * A sight read from one JSON object, with setters so its id, name and coordinates can be set or
 * changed later. id and lang are required; coordinates and the other numbers fall back to 0, and
 * strings to "". Gadgets are read from an array of key/value objects into an insertion-ordered
 * map, which getGadgets exposes directly.
 */
package hu.jalmetra.EContentViewer.Bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A sight in one language, with its gadgets (key -> value, e.g. "stamp" -> radius in metres). */
public class Sight {
    private int id;
    private String lang;
    private String name;
    private double latitude;
    private double longitude;
    private int categoryId;
    private int cityId;
    private int regionId;
    private String thumbnail;
    /**
     * LinkedHashMap keeps gadgets in the order of the JSON array; the field is final, but callers
     * can change the map through getGadgets.
     */
    private final Map<String, String> gadgets = new LinkedHashMap<String, String>();

    /**
     * Leaves lang, name and thumbnail null and the gadgets map empty.
     */
    public Sight() {
    }

    public Sight(JSONObject o) throws JSONException {
        id = o.getInt("id");
        lang = o.getString("lang");
        name = o.optString("name");
        // Missing coordinates fall back to 0, so a sight with no location reads as latitude 0,
        // longitude 0.
        latitude = o.optDouble("latitude", 0);
        longitude = o.optDouble("longitude", 0);
        categoryId = o.optInt("category_id");
        cityId = o.optInt("city_id");
        regionId = o.optInt("region_id");
        thumbnail = o.optString("thumbnail");
        JSONArray arr = o.optJSONArray("gadgets");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject g = arr.getJSONObject(i);
            // key is required and a missing value becomes ""; a repeated key overwrites the
            // earlier value but keeps its first position, e.g. stamp=50 then stamp=80 leaves
            // stamp=80 in first place.
            gadgets.put(g.getString("key"), g.optString("value"));
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCityId() {
        return cityId;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Map<String, String> getGadgets() {
        return gadgets;
    }
}
