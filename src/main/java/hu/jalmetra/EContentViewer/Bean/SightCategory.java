/*
 * Holds one sight category in one language, built from a JSON object. The file and GPS ids are not
 * read from that object and are filled in afterwards through their setters.
 */
package hu.jalmetra.EContentViewer.Bean;

import org.json.JSONException;
import org.json.JSONObject;

/** A sight category in one language; fileId and gpsId come from the project param category_file_pairs. */
public class SightCategory {
    private int id;
    private String lang;
    private String name;
    private String fileId;
    private String gpsId;

    public SightCategory() {
    }

    /**
     * id and lang are required and throw JSONException when absent. name falls back to an empty
     * string, and fileId and gpsId stay null.
     */
    public SightCategory(JSONObject o) throws JSONException {
        id = o.getInt("id");
        lang = o.getString("lang");
        name = o.optString("name");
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

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getGpsId() {
        return gpsId;
    }

    public void setGpsId(String gpsId) {
        this.gpsId = gpsId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only id, so the same category in two languages counts as one entry
        // in a set, e.g. id 5 in en and id 5 in hu.
        return o instanceof SightCategory && ((SightCategory) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
