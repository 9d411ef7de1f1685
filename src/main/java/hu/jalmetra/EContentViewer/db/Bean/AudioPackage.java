package hu.jalmetra.EContentViewer.db.Bean;

import org.json.JSONException;
import org.json.JSONObject;

/** An editor audio pack the server offers for a project in one language. */
public class AudioPackage extends BeanBase {
    private final String lang;

    /**
     * Only lang is read, and a missing lang throws JSONException.
     */
    public AudioPackage(JSONObject o) throws JSONException {
        lang = o.getString("lang");
    }

    public String getLang() {
        return lang;
    }
}
