/*
 * Writes and deletes offer_categories rows, each linking an offer to a category id in one
 * language, together with the category's name. OfferDAO joins this table on offer_id and lang to
 * find the offers of a category.
 */
package hu.jalmetra.EContentViewer.db.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import hu.jalmetra.EContentViewer.Bean.OfferCategory;
import hu.jalmetra.EContentViewer.db.DatabaseHandler;

import java.util.List;

public class OfferCategoryDAO {
    private static OfferCategoryDAO instance;
    private final Context context;

    private OfferCategoryDAO(Context context) {
        this.context = context;
    }

    public static synchronized OfferCategoryDAO getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new OfferCategoryDAO(app);
        return instance;
    }

    private SQLiteDatabase db() {
        return DatabaseHandler.getInstance(context).open().getDb();
    }

    /** Stores the offers' category links; a link given again replaces the old one. */
    public void insertAll(List<OfferCategory> categories) {
        // Each OfferCategory becomes one row of id, offer_id, lang and name, which
        // Tables.replaceAll writes.
        Tables.replaceAll(db(), "offer_categories", categories, category -> {
            ContentValues cv = new ContentValues();
            cv.put("id", category.getId());
            cv.put("offer_id", category.getOfferId());
            cv.put("lang", category.getLang());
            cv.put("name", category.getName());
            return cv;
        });
    }

    public void deleteAllWithOfferId(int offerId) {
        // Only offer_id is matched, so the offer's links are removed in every language.
        db().delete("offer_categories", "offer_id = ?", new String[]{String.valueOf(offerId)});
    }

    public void clear() {
        db().delete("offer_categories", null, null);
    }
}
