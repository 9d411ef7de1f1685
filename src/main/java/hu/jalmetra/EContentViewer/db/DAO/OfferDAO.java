/*
 * Reads, writes and deletes offers, one row per id and language. Reads go through JsonRows into
 * the Offer JSON constructor. The highlighted list first asks ProjectParamDAO which category to
 * show, then joins offer_categories to find that category's offers.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.Offer;
import hu.jalmetra.EContentViewer.db.Bean.ProjectParam;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class OfferDAO {
    private static OfferDAO instance;
    private final Context context;

    private OfferDAO(Context context) {
        this.context = context;
    }

    public static synchronized OfferDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new OfferDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    public Offer selectByIdAndLang(int id, String lang) {
        // Null when the offer has no row in this language.
        return JsonRows.first(db().rawQuery("SELECT * FROM offers WHERE id = ? AND lang = ?",
                new String[]{String.valueOf(id), lang}), Offer::new);
    }

    /** Offers in the category of the project param highlighted_offer_category, by name. */
    public List<Offer> selectCategoryHighlightedOffers(String lang) {
        // The param's value is the category id, bound as a string against offer_categories.id.
        ProjectParam category = ProjectParamDAO.getInstance(context).selectByKey("highlighted_offer_category");
        // When the param or its value is missing, the result is an empty list, not null.
        if (category == null || category.getValue() == null) return new ArrayList<Offer>();
        // Joining on lang as well as offer_id keeps only category links in the offer's own
        // language.
        return JsonRows.list(db().rawQuery("SELECT o.* FROM offers o JOIN offer_categories c ON c.offer_id = o.id AND c.lang = o.lang"
                + " WHERE o.lang = ? AND c.id = ? ORDER BY o.name", new String[]{lang, category.getValue()}), Offer::new);
    }

    /** The ids of the offers in the language, by name. */
    public List<Integer> selectAllIds(String lang) {
        // Ordered by name, not by id, which is the same order selectCategoryHighlightedOffers
        // uses.
        return JsonRows.ints(db().rawQuery("SELECT id FROM offers WHERE lang = ? ORDER BY name", new String[]{lang}));
    }

    /** Deletes the offer in every language. */
    public void delete(int id) {
        db().delete("offers", "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAll(List<Integer> ids) {
        Tables.deleteIds(db(), "offers", ids);
    }

    public void insertAll(List<Offer> offers) {
        // Only id, lang, name and the two descriptions are written; Tables.replaceAll does the
        // writing.
        Tables.replaceAll(db(), "offers", offers, offer -> {
            ContentValues cv = new ContentValues();
            cv.put("id", offer.getId());
            cv.put("lang", offer.getLang());
            cv.put("name", offer.getName());
            cv.put("short_description", offer.getShortDescription());
            cv.put("long_description", offer.getLongDescription());
            return cv;
        });
    }

    public void clear() {
        db().delete("offers", null, null);
    }
}
