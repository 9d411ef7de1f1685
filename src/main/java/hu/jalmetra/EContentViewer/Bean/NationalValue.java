/*
 * A national value, plus its Category and ValueStore types, each built either from a JSON object
 * or through a no-argument constructor, and each a BeanBase subclass. In every JSON constructor
 * only id is required; optString falls back to "" and optInt to 0. The nested types expose public
 * fields, while NationalValue keeps its fields private behind getters.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A national value ("nemzeti érték") in one language (ids are shared by the languages). */
public class NationalValue extends BeanBase {

    /** A category of national values in one language. */
    public static class Category extends BeanBase {
        /**
         * Public and mutable; the no-argument constructor leaves id at 0 and the strings at null.
         */
        public int id;
        public String lang;
        public String name;

        public Category() {
        }

        /**
         * id is required and getInt throws JSONException without it; lang and name fall back to
         * "".
         */
        public Category(JSONObject o) throws JSONException {
            id = o.getInt("id");
            lang = o.optString("lang");
            name = o.optString("name");
        }
    }

    /** A value store ("értéktár") in one language. */
    public static class ValueStore extends BeanBase {
        public int id;
        public String lang;
        public String name;

        /**
         * Leaves the strings null, whereas the JSON constructor gives "" for missing keys.
         */
        public ValueStore() {
        }

        /**
         * Same rules as Category: only id is required.
         */
        public ValueStore(JSONObject o) throws JSONException {
            id = o.getInt("id");
            lang = o.optString("lang");
            name = o.optString("name");
        }
    }

    private int id;
    private String lang;
    private String name;
    private int categoryId;
    private String city;
    private String address;
    private String locationDescription;
    private String longDescription;
    private List<String> galleries;
    private String database;
    private String databaseUrl;

    /**
     * Leaves every field at its default (0 or null), so the getters can return null here.
     */
    public NationalValue() {
    }

    public NationalValue(JSONObject o) throws JSONException {
        id = o.getInt("id");
        lang = o.optString("lang");
        name = o.optString("name");
        // A missing category_id falls back to 0.
        categoryId = o.optInt("category_id");
        city = o.optString("city");
        address = o.optString("address");
        locationDescription = o.optString("location_description");
        longDescription = o.optString("long_description");
        // The same EventParams.strings helper fills NativeEvent's image list.
        galleries = EventParams.strings(o, "galleries");
        database = o.optString("database_name");
        // isNull is true for both an absent key and a JSON null, so databaseUrl becomes Java null
        // in either case, unlike the other strings, which become "".
        databaseUrl = o.isNull("database_url") ? null : o.getString("database_url");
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

    public int getCategoryId() {
        return categoryId;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    /**
     * Returns the stored list itself.
     */
    public List<String> getGalleries() {
        return galleries;
    }

    public String getDatabase() {
        return database;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }
}
