/*
 * Holds a push channel as the server sends it. Conn builds channels with this constructor and
 * sends the id when registering or unregistering.
 */
package hu.jalmetra.EContentViewer.db.Bean;

import org.json.JSONException;
import org.json.JSONObject;

/** A push notification channel of the content server ({"id", "name"}). */
public class PushChannel extends BeanBase {

    private int id;
    private String name;

    public PushChannel(JSONObject o) throws JSONException {
        id = o.getInt("id");
        name = o.getString("name");
    }

    public static PushChannel fromJson(JSONObject o) throws JSONException {
        return new PushChannel(o);
    }

    /**
     * Writes the same two keys the constructor reads, so fromJson(toJson()) gives back the same id
     * and name.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("name", name);
    }

    public int getId() {
        return id;
    }
}
