/*
 * Holds one tour in one language, read once from a JSON object; only the update flag can change
 * after construction.
 */
package hu.jalmetra.EContentViewer.Bean;

import org.json.JSONException;
import org.json.JSONObject;

/** A tour in one language; its pack is packs/<zipFile>.zip. */
public class Tour {
    private final int id;
    private final String language;
    private final String name;
    private final String zipFile;
    private final int categoryId;
    private final int cityId;
    /**
     * Starts false; only setHasUpdate changes it.
     */
    private boolean hasUpdate;

    /**
     * id, lang and zip_file are required and throw JSONException when absent. When missing, name
     * becomes an empty string and category_id and city_id become 0.
     */
    public Tour(JSONObject o) throws JSONException {
        id = o.getInt("id");
        language = o.getString("lang");
        name = o.optString("name");
        zipFile = o.getString("zip_file");
        categoryId = o.optInt("category_id");
        cityId = o.optInt("city_id");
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

    public String getZipFile() {
        return zipFile;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCityId() {
        return cityId;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
