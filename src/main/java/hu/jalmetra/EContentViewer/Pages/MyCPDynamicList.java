/*
 * Renders a dynamic list page from a caller-supplied list of Content items. renderBody highlights
 * one ordering button by comparing contentOrderingId with language-specific ordering ids from
 * ApplicationContext, with two class constants, and with a default taken as the first non-event
 * ordering id from ContentToContentDAO. It then appends each item's start HTML, switching the
 * favourite and rating buttons to their active class for ids stored in Prefs, and keeps only the
 * first maxNum items. The page's end HTML closes the body.
 */
package hu.jalmetra.EContentViewer.Pages;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.Enums;
import hu.jalmetra.EContentViewer.Prefs;
import hu.jalmetra.EContentViewer.db.Bean.Content;
import hu.jalmetra.EContentViewer.db.DAO.ContentToContentDAO;

import java.util.ArrayList;

public class MyCPDynamicList extends CPDynamicList {

    /**
     * These ordering ids are handled in renderBody: ORDERING_CITY highlights the varosok-gomb
     * button and ORDERING_RANK highlights the legkozelebb-gomb button.
     */
    public static final int ORDERING_CITY = 5095;
    public static final int ORDERING_RANK = 5096;

    /**
     * These class names are swapped in each item's HTML: the _OFF value is replaced by the
     * matching _ON value for rated and favourite items.
     */
    public static final String ERTEKELES_ON = "ertekeles-gomb_aktiv";

    public static final String ERTEKELES_OFF = "ertekeles-gomb";

    public static final String KEDVENC_ON = "kedvencek-gomb_aktiv";

    public static final String KEDVENC_OFF = "kedvencek-gomb";
    int contentOrderingId;

    int maxNum = 14;


    public MyCPDynamicList(int id, String lang) {
        super(id, lang);
    }

    /**
     * listPageId is kept as contentOrderingId, which decides which ordering button is highlighted.
     */
    public MyCPDynamicList(int id, String lang, ArrayList<Content> listItems, int listPageId) {
        super(id, lang);
        this.listItems = listItems;
        this.contentOrderingId = listPageId;
    }

    @Override
    protected void renderBody() {
        String body = getContent().getContent_start();
        if (body != null) {
            int latnivalokAlapRendezes = ApplicationContext.getLatnivalokAlapRendezes(lang);
            int esemenyekAlapRendezes = ApplicationContext.getEsemenyekAlapRendezes(lang);
            ArrayList<Integer> orderingIds = ContentToContentDAO.getInstance(ApplicationContext.getAppContext()).selectOrderingIds(ApplicationContext.getEsemenyekDinamikusListalap(lang), lang);
            // defaultOrdering is the first id in orderingIds that differs from
            // esemenyekAlapRendezes. For example, [E, 31, 40] where E equals it gives 31. It stays
            // 0 if no such id exists, and in that case a contentOrderingId of 0 highlights the abc
            // button.
            int defaultOrdering = 0;
            for (int orderingId : orderingIds) {
                if (orderingId != esemenyekAlapRendezes) {
                    // az elso, ami nem esemenyekAlapRendezes
                    defaultOrdering = orderingId;
                    break;
                }
            }
            // The first matching branch wins, so an id equal to both latnivalokAlapRendezes and
            // esemenyekAlapRendezes gets the abc highlight.
            if (contentOrderingId == latnivalokAlapRendezes || contentOrderingId == defaultOrdering) {
                body = body.replace("abc-sorrend-gomb", "abc-sorrend-gomb_aktiv");
            } else if (contentOrderingId == esemenyekAlapRendezes) {
                body = body.replace("varosok-gomb", "varosok-gomb_aktiv");
            } else if (contentOrderingId == 9999 ||
                    contentOrderingId == 91011121 ||
                    contentOrderingId == 12345678) {
                body = body.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
            } else if (contentOrderingId == ORDERING_CITY) {
                body = body.replace("varosok-gomb", "varosok-gomb_aktiv");
            } else if (contentOrderingId == ORDERING_RANK) {
                body = body.replace("legkozelebb-gomb", "legkozelebb-gomb_aktiv");
            }
        } else {
            body = "";
        }

        if (listItems.size() < maxNum) {
            maxNum = listItems.size();
        }

        // Favourite and rated ids are read per language from Prefs and matched against each item's
        // id.
        ArrayList<Integer> favIds = Prefs.getFavouriteListItems(context, lang);
        ArrayList<Integer> rateIds = Prefs.getRatedListItems(context, lang);

        for (int i = 0; i < listItems.size(); i++) {
            Content item = listItems.get(i);
            // Tartalom megjelenítési előkészítés
            String itemHtml = item.getContent_start();

            if (itemHtml != null) {
                if (favIds.contains(item.getId())) {
                    itemHtml = itemHtml.replace(KEDVENC_OFF, KEDVENC_ON);
                }
                if (rateIds.contains(item.getId())) {
                    itemHtml = itemHtml.replace(ERTEKELES_OFF, ERTEKELES_ON);
                }
                // Only items with an index below maxNum are appended; with 20 items, indexes 0 to
                // 13 are kept. An item with null HTML still uses up its index.
                if (i < maxNum) {
                    body += itemHtml;
                }
            }
        }

        if (getContent().getContent_end() != null) {
            body = body + getContent().getContent_end();
        }
        setContentPart(Enums.PagePartName.ptnBody, body);
    }

}
