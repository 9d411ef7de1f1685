/*
 * One task type's name in one language, read from a JSON object and final after construction.
 */
package hu.jalmetra.EContentViewer.Bean.Game;

import org.json.JSONException;
import org.json.JSONObject;

/** A kind of game task (quiz, memory, ...) named in one language. */
public class GameType {

    private final int id;
    private final String language;
    private final String name;

    public GameType(JSONObject o) throws JSONException {
        // All three keys are required: getInt and getString throw JSONException when id, lang or
        // name is missing.
        id = o.getInt("id");
        language = o.getString("lang");
        name = o.getString("name");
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
}
