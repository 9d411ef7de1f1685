/*
 * Links an offer to a category name in one language, read from a JSON object or made empty by the
 * no-argument constructor.
 */
package hu.jalmetra.EContentViewer.Bean;

import hu.jalmetra.EContentViewer.db.Bean.BeanBase;

import org.json.JSONException;
import org.json.JSONObject;

/** An offer's membership in a category, with the category's name in one language. */
public class OfferCategory extends BeanBase {

    private int id;
    private int offerId;
    private String lang;
    private String name;

    public OfferCategory() {
    }

    public OfferCategory(JSONObject o) throws JSONException {
        id = o.getInt("id");
        // offer_id is required just like id: getInt throws JSONException when either is missing,
        // while lang and name fall back to "".
        offerId = o.getInt("offer_id");
        lang = o.optString("lang");
        name = o.optString("name");
    }

    public int getId() {
        return id;
    }

    public int getOfferId() {
        return offerId;
    }

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }
}
