/*
 * An event organizer read from a JSON object or made empty by the no-argument constructor,
 * exposing read-only getters.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

import org.json.JSONException;
import org.json.JSONObject;

/** An organizer of events in one language. */
public class Organizer extends BeanBase {

    private int id;
    private String lang;
    private String name;
    private String phone;
    private String email;

    public Organizer() {
    }

    /**
     * Only id is required; phone, email and the other strings fall back to "" when missing, but
     * stay null after the no-argument constructor.
     */
    public Organizer(JSONObject o) throws JSONException {
        id = o.getInt("id");
        lang = o.optString("lang");
        name = o.optString("name");
        phone = o.optString("phone");
        email = o.optString("email");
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

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
